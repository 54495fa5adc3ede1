/*
 * An expression entry that converts an inner entry's value to a fixed primitive type, with
 * cacheability taken from the inner entry.
 */
package unnamed;

import com.sun.jdi.PrimitiveType;

public final class PrimitiveCastNode extends TypedCachedEntry {
    private TypedCachedEntry inner;
    final ExpressionEvaluator2 evaluator;

    public boolean computeCacheable() {
        return this.inner.isCacheable();
    }

    public TypedValue computeValue() throws EvaluationException {
        // The inner value is unwrapped before conversion, and the target type is the one set at
        // construction.
        ObjectCreator2 objCreator = (ObjectCreator2) this.evaluator.unwrapOperand(this.inner.getValue());
        return this.evaluator.convertToPrimitive(objCreator, (PrimitiveType) getType());
    }

    private PrimitiveCastNode(ExpressionEvaluator2 evaluator, PrimitiveType cast, TypedCachedEntry inner, TokenRange range) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.inner = inner;
        setType(cast);
        setFlag(true);
    }

    /* synthetic */ PrimitiveCastNode(ExpressionEvaluator2 evaluator, PrimitiveType cast, TypedCachedEntry inner, TokenRange range, FieldFinder marker) {
        this(evaluator, cast, inner, range);
    }
}
