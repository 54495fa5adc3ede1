/*
 * Base for two-operand evaluators. It holds the left and right operand evaluators, the operator
 * text and an inverted flag, and marks itself compound. It counts as constant only when both
 * operands report constant values, so one non-constant side makes the whole expression
 * non-constant.
 */
package unnamed;

abstract class BinaryExpression extends Evaluator {

    protected BinaryExpression(ExpressionEvaluator evaluator, Evaluator left, Evaluator right, String operator, Node3 node, boolean inverted)
    {
        super(evaluator, node);
        owner = evaluator;
        this.left = left;
        this.right = right;
        this.operator = operator;
        this.inverted = inverted;
        setCompound(true);
    }

    @Override
    public boolean isConstant()
    throws ConfigParseException
    {
        return left.hasConstantValue() && right.hasConstantValue();
    }

    @Override
    public boolean isInverted()
    {
        return inverted;
    }

    protected String operator;
    protected Evaluator left;
    protected Evaluator right;
    protected boolean inverted;
    final ExpressionEvaluator owner;
}
