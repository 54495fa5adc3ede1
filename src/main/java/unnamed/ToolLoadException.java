package unnamed;

/** A plug-in tool could not be set up (it was built against another version of the tool interface). */
public class ToolLoadException extends Exception {

    /**
     * The message is kept as given, and no cause is attached.
     */
    public ToolLoadException(String message) {
        super(message);
    }
}
