package unnamed;

/**
 * An evaluation typed at the interactions prompt has begun (MessageHandler.dispatch).
 */
public class StartEvent {
    private String expression;

    /**
     * The expression is kept as passed; a null is not rejected.
     */
    public StartEvent(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
    }
}
