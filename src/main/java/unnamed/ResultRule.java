package unnamed;

interface ResultRule {

    public abstract ExpressionNode evaluate(ScriptParser parser, ExpressionNode node, TextRange range)
        throws EvalException;

    public abstract int getPriority();

    public abstract boolean isEnabled();
}
