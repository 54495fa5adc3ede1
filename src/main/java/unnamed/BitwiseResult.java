package unnamed;

/**
 * A unary operator on a number: ~, - or +. The operand is unboxed and promoted first.
 */
public class BitwiseResult extends TypedCachedEntry {
    private TypedCachedEntry operand;
    private char operator;
    final ExpressionEvaluator2 evaluator;

    BitwiseResult(ExpressionEvaluator2 evaluator, TypedCachedEntry operand, char operator, TokenRange range,
            FieldFinder marker) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.operand = operand;
        this.operator = operator;
        setType(evaluator.toPrimitiveType(operand.getType()));
    }

    public TypedValue computeValue() throws EvaluationException {
        PrimitiveValue2 value = evaluator.getUnboxedValue(operand.getValue());
        value.acceptChar(operator);
        return value;
    }

    public boolean computeCacheable() {
        return operand.isCacheable();
    }
}
