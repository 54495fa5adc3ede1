package unnamed;

/**
 * A syntax error that ScriptParser found; the message says what and where.
 */
public class EvalException extends Exception {
    /**
     * Checked, so every caller of the parser has to handle a syntax error.
     */
    public EvalException(String message) {
        super(message);
    }
}
