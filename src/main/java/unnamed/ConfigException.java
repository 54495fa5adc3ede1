package unnamed;

@SuppressWarnings("serial")
class ConfigException extends Exception {
    /**
     * Constructs an exception.
     * 
     * @param message the error message
     */
    ConfigException(String message) {
        super(message);
    }
}
