package unnamed;

public final class LogicalResult extends AbstractCompoundCondition {
    private static String[] names;
    final ExpressionEvaluator2 evaluator;
    
    private LogicalResult(final ExpressionEvaluator2 evaluator, final TypedCachedEntry left, final TypedCachedEntry right, final String operator, final TokenRange range) {
        super(evaluator, left, right, operator, range, false);
        this.evaluator = evaluator;
        this.setType(evaluator.primitiveTypeOf(LogicalResult.names[0]));
    }
    
    public TypedValue computeValue() throws EvaluationException {
        final TypedValue2 value = (TypedValue2)this.evaluator.unwrapOperand(this.left.getValue());
        if (this.operator.equals(LogicalResult.names[1])) {
            if (!TypedValue2.isTrue(value)) {
                return new TypedValue2(this.evaluator, false);
            }
        }
        else if (this.operator.equals(LogicalResult.names[2]) && TypedValue2.isTrue(value)) {
            return new TypedValue2(this.evaluator, true);
        }
        final TypedValue2 value2 = (TypedValue2)this.evaluator.unwrapOperand(this.right.getValue());
        return new TypedValue2(this.evaluator, TypedValue2.isTrue(value2));
    }
    
    LogicalResult(final ExpressionEvaluator2 evaluator, final TypedCachedEntry left, final TypedCachedEntry right, final String operator, final TokenRange range, final FieldFinder fieldFinder) {
        this(evaluator, left, right, operator, range);
    }
    static {
        LogicalResult.names = new String[] { charsToString(stringToChars("")), charsToString(stringToChars("")), charsToString(stringToChars("")) };
    }
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'z';
        }
        return chars;
    }
    private static String charsToString(final char[] chars) {
        int len;
        for (int length = chars.length, i = 0; length > (len = i); ++i) {
            final char ch = chars[i];
            int key = 0;
            keySelection:
            {
                switch (len % 5) {
                    case 0: {
                        key = 'N';
                        break keySelection;
                    }
                    case 1: {
                        key = 'g';
                        break keySelection;
                    }
                    case 2: {
                        key = 'K';
                        break keySelection;
                    }
                    case 3: {
                        key = '\u0003';
                        break keySelection;
                    }
                    default: {
                        key = 'z';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
