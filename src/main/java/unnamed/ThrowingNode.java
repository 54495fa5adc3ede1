/*
 * An expression that never yields a value: building it always throws an EvaluationException
 * carrying the source object, or a null value object when the source holds null.
 */
package unnamed;

public final class ThrowingNode extends Expression2 {
    private TypedCachedEntry source;
    final ExpressionEvaluator2 evaluator;

    public ScopedRobComponent build() throws EvaluationException {
        // The cast requires the source value to be an ObjectValue.
        ObjectValue objValue = (ObjectValue) this.source.getValue();
        if (objValue.getValue() == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.createNullValue());
        }
        throw new EvaluationException(this.evaluator, objValue);
    }

    private ThrowingNode(ExpressionEvaluator2 evaluator, TypedCachedEntry source) {
        super(evaluator);
        this.evaluator = evaluator;
        this.source = source;
    }

    /* synthetic */ ThrowingNode(ExpressionEvaluator2 evaluator, TypedCachedEntry source, FieldFinder marker) {
        this(evaluator, source);
    }
}
