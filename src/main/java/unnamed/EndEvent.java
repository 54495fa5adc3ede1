package unnamed;

/**
 * An evaluation typed at the interactions prompt has ended (MessageHandler.dispatch): its
 * result as text, or why it failed.
 */
public class EndEvent {
    private String expression;
    private String result;
    private boolean failed;

    /**
     * result holds the value's text when failed is false and the reason for the failure when it is
     * true.
     */
    public EndEvent(String expression, String result, boolean failed) {
        this.expression = expression;
        this.result = result;
        this.failed = failed;
    }

    public String getExpression() {
        return expression;
    }

    public String getResult() {
        return result;
    }

    public boolean isFailed() {
        return failed;
    }
}
