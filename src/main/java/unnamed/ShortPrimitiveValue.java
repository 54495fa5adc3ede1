/*
 * Wraps a Java short for the expression evaluator and converts it to other primitive wrappers and
 * to a JDI value. Its primitive type is looked up by a name computed at class load, and toJdiValue
 * mirrors the value in the evaluator's virtual machine. Most conversions pass the short straight
 * to a new wrapper's constructor. toChar and toByte cast first, so -1 becomes char 65535 and 300
 * becomes byte 44.
 */
package unnamed;

import com.sun.jdi.Value;

class ShortPrimitiveValue extends PrimitiveMirror {
    private short value;
    final ExpressionEvaluator evaluator;

    ShortPrimitiveValue(ExpressionEvaluator evaluator, short value) {
        super(evaluator, evaluator.getPrimitiveType(typeName));
        this.evaluator = evaluator;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public Value toJdiValue() {
        // The mirror is created in the evaluator's current virtual machine on each call.
        return evaluator.virtualMachine.mirrorOf(value);
    }

    @Override
    public DoubleValue2 toInt() {
        return new DoubleValue2(evaluator, value);
    }

    @Override
    public FloatValue2 toLong() {
        return new FloatValue2(evaluator, value);
    }

    @Override
    public LongPrimitiveValue2 toDouble() {
        return new LongPrimitiveValue2(evaluator, value);
    }

    @Override
    public IntValueNode toFloat() {
        return new IntValueNode(evaluator, value);
    }

    @Override
    public ShortPrimitiveValue toShort() {
        // The value is already a short, so no new object is made.
        return this;
    }

    @Override
    public CharLiteral toChar() {
        return new CharLiteral(evaluator, (char) value);
    }

    @Override
    public Unwrappable toByte() {
        return new Unwrappable(evaluator, (byte) value);
    }

    @Override
    public String toSourceString() {
        // Integer.toString gives plain decimal, so -5 becomes "-5".
        return Integer.toString(value);
    }

    @Override
    public String getTypeSuffix() {
        return "";
    }

    /**
     * Only a one-character string is changed here, by XOR with 78.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 78;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String decode(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 118;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 78;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }

    /**
     * Set during class initialization, before any constructor passes it to getPrimitiveType.
     */
    private static String typeName = decode(toChars(""));
}
