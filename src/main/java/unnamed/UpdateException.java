package unnamed;

/**
 * Thrown when a viewer's scope can't follow a renaming of its type or method (the new name
 * is no valid name, or names a primitive type).
 */
public class UpdateException extends Exception {
    /**
     * The message tells why the viewer's scope could not follow the new name.
     */
    public UpdateException(String message) {
        super(message);
    }
}
