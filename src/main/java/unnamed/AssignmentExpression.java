/*
 * Evaluates a plain assignment. The target is resolved to a setter without reading its old value,
 * and the right side goes through coerceValue with the target's type. That mirror is written
 * through the setter, and the same mirror, wrapped with the target's type, is the result.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * A plain assignment, variable = value; its value is the value assigned.
 */
public class AssignmentExpression extends TypedCachedEntry {
    private ExpressionSource target;
    private TypedCachedEntry value;
    final ExpressionEvaluator2 evaluator;

    AssignmentExpression(ExpressionEvaluator2 evaluator, ExpressionSource target, TypedCachedEntry value,
            TokenRange range, FieldFinder marker) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.target = target;
        this.value = value;
        setType(target.getType());
    }

    public TypedValue computeValue() throws EvaluationException {
        // Passing false skips reading the target's current value, which an assignment does not
        // need.
        ValueSetter2 setter = target.resolveChild(false);
        TypedValue result = evaluator.coerceValue(value.getValue(), getType());
        Value mirror = result.getValue();
        // The coerced mirror is written; the uncoerced right-side value is never stored.
        setter.setValue2(mirror);
        return evaluator.wrapValue(mirror, getType());
    }

    /**
     * The value is never cached, because each evaluation writes to the target.
     */
    public boolean computeCacheable() {
        return false;
    }

    public boolean isShared() {
        return true;
    }
}
