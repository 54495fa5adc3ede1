package unnamed;

import com.sun.jdi.Type;
import com.sun.jdi.Value;

/**
 * A value that the evaluator computed, with the type it has in the expression (which may be
 * wider than the type of the mirror). Two values are equal when their mirrors are equal, so a
 * value can key a map, as the case labels of a switch do.
 */
public abstract class TypedValue {
    private Type type;
    final ExpressionEvaluator2 evaluator;

    public TypedValue(ExpressionEvaluator2 evaluator, Type type) {
        this.evaluator = evaluator;
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    /** Gives the value the type that a cast or a conditional found for it. */
    public void setType(Type type) {
        this.type = type;
    }

    /** The mirror of this value in the target VM; null for the null reference. */
    public abstract Value getValue();

    /** The value as the user reads it. */
    public abstract String describe() throws EvaluationException;

    /**
     * Only the mirrors are compared, not the types, so a value cast to a wider type still equals
     * the uncast one; two null references are equal.
     */
    public boolean equals(Object other) {
        if (!(other instanceof TypedValue)) {
            return false;
        }
        Value value = getValue();
        Value otherValue = ((TypedValue)other).getValue();
        return value == null ? otherValue == null : value.equals(otherValue);
    }

    /**
     * Kept in step with equals: the mirror's hash, or 0 for the null reference.
     */
    public int hashCode() {
        Value value = getValue();
        return value == null ? 0 : value.hashCode();
    }
}
