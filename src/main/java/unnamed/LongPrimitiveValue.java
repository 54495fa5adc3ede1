/*
 * Holds a long operand for the expression evaluator and converts it to the other primitive
 * wrappers, to a debuggee mirror via the VM, or to text. Narrowing conversions use Java casts, so
 * they keep only the low bits. acceptChar applies unary minus or bitwise not in place, changing
 * this object's value.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * Primitive long value.
 */
public class LongPrimitiveValue extends PrimitiveValue2 {
    /**
     * Not final: acceptChar overwrites it in place.
     */
    private long longValue;
    final ExpressionEvaluator2 expressionEvaluator2;
    private static String decodedString;

    static {
        // Type name passed to primitiveTypeOf in the constructor, decoded once at class load.
        decodedString = decode(toChars(""));
    }

    public LongPrimitiveValue(ExpressionEvaluator2 expressionEvaluator2, long longValue) {
        super(expressionEvaluator2, expressionEvaluator2.primitiveTypeOf(decodedString));
        this.expressionEvaluator2 = expressionEvaluator2;
        this.longValue = longValue;
    }

    @Override
    public String toString() {
        return String.valueOf(longValue);
    }

    @Override
    public Value getValue() {
        // Builds a new mirror in the debuggee VM from the current value on each call.
        return expressionEvaluator2.vm.mirrorOf(longValue);
    }

    @Override
    public DoubleLiteral createDoubleLiteral() {
        return new DoubleLiteral(expressionEvaluator2, longValue);
    }

    @Override
    public FloatValue3 createFloatValue() {
        return new FloatValue3(expressionEvaluator2, longValue);
    }

    @Override
    public LongPrimitiveValue createLongPrimitiveValue() {
        // Returns this same object, so a later acceptChar on the result also changes this value.
        return this;
    }

    @Override
    public IntConstant createIntConstant() {
        // Keeps the low 32 bits; for example 4294967297L (2^32 + 1) becomes 1.
        return new IntConstant(expressionEvaluator2, (int) longValue);
    }

    @Override
    public ShortValueRef createShortValueRef() {
        // Keeps the low 16 bits as signed; 65537L becomes 1.
        return new ShortValueRef(expressionEvaluator2, (short) longValue);
    }

    @Override
    public StringInfo createStringInfo() {
        // Keeps the low 16 bits as an unsigned char; -1L becomes char 65535.
        return new StringInfo(expressionEvaluator2, (char) longValue);
    }

    @Override
    public ByteValue2 createByteValue() {
        // Keeps the low 8 bits; 257L becomes 1 and 255L becomes -1.
        return new ByteValue2(expressionEvaluator2, (byte) longValue);
    }

    @Override
    public void acceptChar(char unaryOperator) {
        // Negation wraps at the edge: negating Long.MIN_VALUE leaves Long.MIN_VALUE. Any char
        // other than minus or tilde leaves the value unchanged.
        if (unaryOperator == '-') {
            longValue = -longValue;
        } else if (unaryOperator == '~') {
            longValue = ~longValue;
        }
    }

    @Override
    public String describe() {
        return Long.valueOf(longValue).toString();
    }

    @Override
    public String getMethodSuffix() {
        return "";
    }

    /**
     * Reads the field directly, exactly as longValue(LongPrimitiveValue) below does.
     */
    static long getLongValue(LongPrimitiveValue value) {
        return value.longValue;
    }


    static long longValue(LongPrimitiveValue value) {
        return value.longValue;
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 110;
        }
        return chars;
    }

    /**
     * XORs each char in place by index modulo 5 (0 with 40, 1 with 97, 2 with 35, 3 with 104, 4
     * with 110 by default), then interns the result.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int i = 0;
        loop:
        do {
            chars = buffer;
            if (length <= i) {
                break;
            }
            char c = chars[i];
            switch (i % 5) {
                default: {
                    chars[i] = (char) (110 ^ c);
                    break;
                }
                case 2: {
                    chars[i] = (char) (35 ^ c);
                    break;
                }
                case 1: {
                    chars[i] = (char) (97 ^ c);
                    break;
                }
                case 3: {
                    chars[i] = (char) (104 ^ c);
                    break;
                }
                case 0: {
                    chars[i] = (char) (40 ^ c);
                    break;
                }
            }
            i = i + 1;
            continue loop;
        } while (true);
        return new String(chars).intern();
    }
}
