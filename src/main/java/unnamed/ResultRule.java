package unnamed;

/**
 * Parse rule that takes the parser and an already parsed node and returns a new ExpressionNode;
 * each rule also reports its precedence and associativity.
 */
interface ResultRule {

    public abstract ExpressionNode parse(ScriptParser parser, ExpressionNode node, TextRange range)
        throws EvalException;

    public abstract int getPrecedence();

    public abstract boolean isRightAssociative();
}
