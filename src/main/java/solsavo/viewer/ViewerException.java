package solsavo.viewer;

/**
 * <code>ViewerException</code> indicates an error within the Viewers. It may wrap another Throwable that is the
 * initial cause.
 */
public class ViewerException extends Exception {
    private Throwable cause;

    public ViewerException(String message, Throwable cause) {
        super(message);
        this.cause = cause;
    }

    public Throwable getTheCause() {
        return cause;
    }
}
