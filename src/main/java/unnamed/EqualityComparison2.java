/*
 * Boolean condition node that compares the truth of its two operands, each unwrapped through the
 * evaluator. The operator string decides whether matching truth values yield true or false. The
 * node's type is set once, at construction, from the first decoded operand name.
 */
package unnamed;

public final class EqualityComparison2 extends AbstractCompoundCondition {
    final ExpressionEvaluator2 evaluator;

    private EqualityComparison2(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TypedCachedEntry right, String op, TokenRange range) {
        super(evaluator, left, right, op, range, false);
        this.evaluator = evaluator;
        this.setType(evaluator.primitiveTypeOf(operandNames[0]));
    }

    @Override
    public TypedValue computeValue() throws EvaluationException {
        // Both operands must unwrap to TypedValue2, or the casts throw.
        TypedValue2 leftValue = (TypedValue2) ExpressionEvaluator2.unwrapOperand(this.evaluator, this.left.getValue());
        TypedValue2 rightValue = (TypedValue2) ExpressionEvaluator2.unwrapOperand(this.evaluator, this.right.getValue());
        // Parsed as (left == right) == matches. With left true and right false, an operator equal
        // to operandNames[1] yields false, and any other operator yields true.
        return new TypedValue2(this.evaluator, TypedValue2.isTrue(leftValue) == TypedValue2.isTrue(rightValue) == this.operator.equals(operandNames[1]));
    }

    /**
     * The FieldFinder argument is ignored.
     */
    EqualityComparison2(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TypedCachedEntry right, String op, TokenRange range, FieldFinder contract) {
        this(evaluator, left, right, op, range);
    }

    // Single-character constants get an extra XOR before decoding
    private static char[] xorChars(String text) {
        char[] chars = text.toCharArray();
        if(chars.length == 1) {
            chars[0] ^= 0x33;
        }

        return chars;
    }

    // Undoes the rotating five-key XOR applied to string constants
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int key;
            switch(i % 5) {
            case 0:
                key = 58;
                break;
            case 1:
                key = 38;
                break;
            case 2:
                key = 5;
                break;
            case 3:
                key = 45;
                break;
            default:
                key = 51;
            }

            chars[i] = (char)(chars[i] ^ key);
        }

        // Interning makes equal decoded strings the same instance.
        return new String(chars).intern();
    }

    private static String[] operandNames = new String[]{xorDecode(xorChars("")), xorDecode(xorChars(""))};
}
