/*
 * Expression node that evaluates the length of an array. It reads the operand's current value and
 * rejects a null reference with an EvaluationException that carries the evaluator's null value.
 * Otherwise it wraps the JDI array length in an IntConstant. Its static type is set once, in the
 * constructor, by a primitive-type lookup keyed by a name built at class load. The result is never
 * marked cacheable, so each read asks the debuggee again.
 */
package unnamed;

import com.sun.jdi.ArrayReference;

final class ArrayLengthExpression extends TypedCachedEntry {
    private TypedCachedEntry operand;
    final ExpressionEvaluator2 evaluator;
    /**
     * Built once at class load by passing through decodeChars and then decodeString; the
     * constructor uses it for the primitive-type lookup.
     */
    private static String key = decodeString(decodeChars(""));

    private ArrayLengthExpression(ExpressionEvaluator2 evaluator, TypedCachedEntry operand, TokenRange range) {
        super(evaluator, range);
        this.evaluator = evaluator;
        this.operand = operand;
        this.setType(evaluator.primitiveTypeOf(key));
    }

    @Override
    public TypedValue computeValue() throws EvaluationException {
        ObjectValue value = (ObjectValue) this.operand.getValue();
        // The null check runs before the ArrayReference cast, so a null operand raises an
        // evaluation error instead of a cast failure.
        if (ObjectValue.getObjectReference(value) == null) {
            throw new EvaluationException(this.evaluator, this.evaluator.createNullValue());
        } else {
            // The operand must hold an array reference; any other object reference fails this
            // cast.
            int length = SafeJdi.arrayLength((ArrayReference) ObjectValue.getObjectReference(value));
            return new IntConstant(this.evaluator, length);
        }
    }

    @Override
    public boolean computeCacheable() {
        return false;
    }

    /**
     * The finder argument is ignored; this constructor only forwards to the private one.
     */
    ArrayLengthExpression(ExpressionEvaluator2 evaluator, TypedCachedEntry operand, TokenRange range, FieldFinder finder) {
        this(evaluator, operand, range);
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character input gets this extra XOR; longer input reaches decodeString
        // unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '\\');
        }

        return chars;
    }

    private static String decodeString(char[] chars) {
        // Each char is XORed with a key picked by its index mod 5, and the result is interned so
        // that equal strings share one instance.
        for (int index = 0; index < chars.length; ++index) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 39;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 97;
                    break;
                default:
                    key = 92;
            }

            chars[index] = (char) (chars[index] ^ key);
        }

        return (new String(chars)).intern();
    }
}
