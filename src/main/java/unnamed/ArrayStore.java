/*
 * Evaluates an assert statement: the condition node's value is unwrapped and tested, and a false
 * result throws an EvaluationException carrying the message text.
 */
package unnamed;

/**
 * The assert statement: when the condition is false, evaluation fails with the message.
 */
public class ArrayStore extends Expression2 {
    private TypedCachedEntry condition;
    private TypedCachedEntry message;
    final ExpressionEvaluator2 evaluator;

    ArrayStore(ExpressionEvaluator2 evaluator, TypedCachedEntry condition, TypedCachedEntry message,
            FieldFinder marker) {
        super(evaluator);
        this.evaluator = evaluator;
        this.condition = condition;
        this.message = message;
    }

    public ScopedRobComponent build() throws EvaluationException {
        TypedValue value = evaluator.unwrapOperand(condition.getValue());
        if (!TypedValue2.isTrue((TypedValue2)value)) {
            // Without a message expression the exception text is empty; otherwise it is the
            // message value's describe() text.
            throw new EvaluationException(evaluator, message == null ? "" : message.getValue().describe());
        }
        // A passing assertion yields no value.
        return null;
    }
}
