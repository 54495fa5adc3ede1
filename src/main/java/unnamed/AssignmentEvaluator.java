/*
 * Evaluates an assignment in the target VM through JDI values: the right-hand expression is
 * evaluated, coerced to the variable's type and written through a setter that the variable
 * supplies. The written value, rewrapped with that type, is the assignment's own result. The node
 * always reports side effects and never reports itself constant.
 */
package unnamed;

import com.sun.jdi.Value;

final class AssignmentEvaluator extends ExpressionValue {
    private VariableBase variable;
    private ExpressionValue valueExpr;
    final ExpressionEvaluator evaluator;

    /**
     * The assignment takes the variable's type as its own and is flagged as changing state as soon
     * as it is built.
     */
    private AssignmentEvaluator(ExpressionEvaluator evaluator, VariableBase variable, ExpressionValue value, Node3 expr) {
        super(evaluator, expr);
        this.evaluator = evaluator;
        this.variable = variable;
        this.valueExpr = value;
        setType(this.variable.getType());
        setChangesState(true);
    }

    @Override
    public Operand compute() throws InvalidValueException, EvaluationException {
        // The setter is obtained before the right side runs, so a failure in createSetter stops
        // the assignment before the value expression is evaluated; false is the withValue flag.
        ValueSetter setter = variable.createSetter(false);
        Operand val = valueExpr.evaluate();
        // The one converted JDI value is both stored and returned, so the result of the assignment
        // is exactly what the variable now holds.
        val = evaluator.coerceOperand(val, getType());
        Value jdiValue = val.getValue();
        setter.setValue(jdiValue);
        return evaluator.wrapValue(jdiValue, getType());
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    @Override
    public boolean hasSideEffects() {
        return true;
    }

    // Constructor taking an unused marker argument
    AssignmentEvaluator(ExpressionEvaluator evaluator, VariableBase variable,
                        ExpressionValue value, Node3 expr, Marker marker) {
        this(evaluator, variable, value, expr);
    }
}
