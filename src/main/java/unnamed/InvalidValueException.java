package unnamed;

/**
 * An internal error of the evaluator: a state its checks should have ruled out.
 */
public class InvalidValueException extends RuntimeException {
    public InvalidValueException(String message) {
        super(message);
    }
}
