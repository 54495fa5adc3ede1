/*
 * Represents a local variable of the target VM inside an expression. Its type is resolved once, at
 * construction, through the evaluator. Each call to createSetter builds a fresh
 * LocalVariableSetter, optionally preloaded with the variable's current value.
 */
package unnamed;

import com.sun.jdi.LocalVariable;
import com.sun.jdi.Value;

final class LocalVariableValue extends VariableBase {
    private LocalVariable localVariable;
    final ExpressionEvaluator evaluator;

    /**
     * getVariableType may throw the declared exceptions, so no instance exists without a resolved
     * type.
     */
    private LocalVariableValue(ExpressionEvaluator evaluator, LocalVariable var, String name, Node3 expr)
            throws ExpressionException, EvaluationException {
        super(evaluator, name, expr);
        this.evaluator = evaluator;
        this.localVariable = var;
        setType(evaluator.getVariableType(this.localVariable));
    }

    @Override
    public boolean isField() {
        return false;
    }

    @Override
    public ValueSetter createSetter(boolean withValue) throws InvalidValueException, EvaluationException {
        LocalVariableSetter setter = new LocalVariableSetter(evaluator, localVariable);
        if (withValue) {
            Value val = evaluator.getLocalValue(localVariable, null);
            setter.setOperand(evaluator.wrapValue(val, getType()));
        }
        return setter;
    }

    @Override
    public boolean isConstant() {
        return false;
    }

    // Constructor taking an unused marker argument
    LocalVariableValue(ExpressionEvaluator evaluator, LocalVariable var,
                       String name, Node3 expr, Marker marker)
            throws ExpressionException, EvaluationException {
        this(evaluator, var, name, expr);
    }
}
