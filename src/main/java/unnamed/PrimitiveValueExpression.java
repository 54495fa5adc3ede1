/*
 * Converts an operand's value to a given JDI primitive type. It is constant exactly when its
 * operand has a constant value. Computing evaluates the operand, turns it into a BoxedPrimitive
 * through an evaluator helper and converts that to the stored type.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;

final class PrimitiveValueExpression extends Evaluator {
    private Evaluator operand;
    final ExpressionEvaluator evaluator;

    private PrimitiveValueExpression(ExpressionEvaluator evaluator, PrimitiveType type, Evaluator operand, Node3 node) {
        super(evaluator, node);
        this.evaluator = evaluator;
        this.operand = operand;
        setType(type);
        setPrimitive(true);
    }

    @Override
    public boolean isConstant() throws ConfigParseException {
        return operand.hasConstantValue();
    }

    @Override
    public Operand computeValue() throws EvalException2, ConfigParseException {
        BoxedPrimitive boxed = (BoxedPrimitive) ExpressionEvaluator.access$2900(evaluator, operand.evaluate());
        return ExpressionEvaluator.access$3400(evaluator, boxed, (PrimitiveType) getType());
    }

    /**
     * The Marker argument is ignored; this constructor only gives other classes a way to reach the
     * private one.
     */
    PrimitiveValueExpression(ExpressionEvaluator evaluator, PrimitiveType type, Evaluator operand, Node3 node, Marker marker) {
        this(evaluator, type, operand, node);
    }
}
