/*
 * Evaluates the conditional operator. The condition is unwrapped and tested, and only the chosen
 * branch is evaluated. When that value's type differs from the type set for the whole expression,
 * a primitive type coerces the unwrapped value, and an ObjectCreator2 result is made into an
 * instance.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;
import com.sun.jdi.Type;

/**
 * The conditional operator, condition ? first : second, with the type the evaluator worked out
 * for both branches.
 */
public class TernaryExpr extends TypedCachedEntry {
    private TypedCachedEntry condition;
    private TypedCachedEntry first;
    private TypedCachedEntry second;
    final ExpressionEvaluator2 evaluator;

    TernaryExpr(ExpressionEvaluator2 evaluator, TypedCachedEntry condition, TypedCachedEntry first,
            TypedCachedEntry second, Type type, TokenRange range, FieldFinder marker) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.condition = condition;
        this.first = first;
        this.second = second;
        setType(type);
    }

    public TypedValue computeValue() throws EvaluationException {
        TypedValue2 test = (TypedValue2)evaluator.unwrapOperand(condition.getValue());
        TypedValue result = TypedValue2.isTrue(test) ? first.getValue() : second.getValue();
        Type type = getType();
        // A null type or an exact match needs no conversion; if the type is int and the chosen
        // branch gives a char, the char is coerced to int.
        if (type == null || type.equals(result.getType())) {
            return result;
        }
        if (type instanceof PrimitiveType) {
            return evaluator.coerceValue(evaluator.unwrapOperand(result), type);
        }
        if (result instanceof ObjectCreator2) {
            return ((ObjectCreator2)result).createInstance();
        }
        return result;
    }

    /**
     * The expression is cacheable only if all three parts are, since a later evaluation may take
     * the other branch.
     */
    public boolean computeCacheable() {
        return condition.isCacheable() && first.isCacheable() && second.isCacheable();
    }
}
