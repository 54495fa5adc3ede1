/*
 * Evaluates an operand, converts its value to a char-handling operand and feeds it the stored
 * char. The expression's type is derived from the operand's type through toCharType, and it is
 * settable exactly when the operand is assignable.
 */
package unnamed;

final class CharCastExpression extends Evaluator
{
    private char charValue;
    private Evaluator operand;
    final ExpressionEvaluator owner;

    private CharCastExpression(ExpressionEvaluator owner, Evaluator operand, char c, Node3 node)
    {
        super(owner, node);
		this.owner = owner;
        this.operand = operand;
        charValue = c;
        setType(ExpressionEvaluator.toCharType(owner, this.operand.getType()));
    }

    @Override
    public Operand resolveValue()
        throws EvalException2, ConfigParseException
    {
        // The operand's value is read again on each call, so every resolution builds a new
        // handler.
        CharHandler handler = ExpressionEvaluator.toCharOperand(owner, operand.getValue());
        handler.accept(charValue);
        return handler;
    }

    @Override
    public boolean isSettable()
        throws ConfigParseException
    {
        return operand.isAssignable();
    }

    CharCastExpression(ExpressionEvaluator owner, Evaluator operand, char c, Node3 node, Marker marker)
    {
        this(owner, operand, c, node);
    }
}
