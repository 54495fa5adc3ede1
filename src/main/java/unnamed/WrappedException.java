package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * This class is used to wrap another exception. It forwards messages,
 * string conversion and stack trace printing to the wrapped exception.
 */
public class WrappedException extends RuntimeException {
    private Exception cause;

    public WrappedException(Exception cause) {
        super();
        this.cause = cause;
    }

    public void printStackTrace(PrintStream out) {
        cause.printStackTrace(out);
    }

    public void printStackTrace(PrintWriter out) {
        cause.printStackTrace(out);
    }

    public String getMessage() {
        return cause.getMessage();
    }

    public String getLocalizedMessage() {
        return cause.getLocalizedMessage();
    }

    public String toString() {
        return cause.toString();
    }
}
