/*
 * Wraps a float for the expression evaluator, mirrors it into the debuggee VM and converts it into
 * the evaluator's other primitive value types. accept can negate the value in place, so the stored
 * float can change after construction.
 */
package unnamed;

import com.sun.jdi.Value;

class FloatValue2 extends CharHandler {
    private float value;
    final ExpressionEvaluator evaluator;
    private static String lookupKey = decode(toChars(""));

    FloatValue2(ExpressionEvaluator evaluator, float value) {
        // The primitive type comes from the evaluator through a fixed lookup key decoded at class
        // load.
        super(evaluator, evaluator.getPrimitiveType(lookupKey));
        this.evaluator = evaluator;
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(this.value);
    }

    @Override
    public Value toMirror() {
        return this.evaluator.virtualMachine.mirrorOf(this.value);
    }

    @Override
    public DoubleValue2 toInt() {
        return new DoubleValue2(this.evaluator, this.value);
    }

    /**
     * Returns this same instance, so later accept calls on the result also change this value.
     */
    @Override
    public FloatValue2 toLong() {
        return this;
    }

    /**
     * Conversions use Java float casts: NaN becomes 0, out-of-range values clamp for int and long,
     * and short, char and byte pass through int first, so 70000.5f becomes 70000 and then 4464 as
     * a short.
     */
    @Override
    public LongPrimitiveValue2 toDouble() {
        return new LongPrimitiveValue2(this.evaluator, (long)this.value);
    }

    @Override
    public IntValueNode toFloat() {
        return new IntValueNode(this.evaluator, (int)this.value);
    }

    @Override
    public ShortPrimitiveValue toShort() {
        return new ShortPrimitiveValue(this.evaluator, (short)this.value);
    }

    @Override
    public CharLiteral toChar() {
        return new CharLiteral(this.evaluator, (char)this.value);
    }

    @Override
    public Unwrappable toByte() {
        return new Unwrappable(this.evaluator, (byte)this.value);
    }

    /**
     * Only '-' has an effect and flips the sign each time, so two calls restore the value; any
     * other character is ignored.
     */
    @Override
    public void accept(char c) {
        if (c == '-') {
            this.value = -this.value;
        }
    }

    /**
     * Produces the same text as toString, since both use Float's decimal form.
     */
    @Override
    public String formatValue() {
        return Float.valueOf(this.value).toString();
    }

    @Override
    public String getTypeSuffix() {
        return "";
    }

    static float getValue(FloatValue2 floatValue) {
        return floatValue.value;
    }

    /**
     * A one-character input gets an extra XOR with 0x24 before the positional pass in decode.
     */
    private static char[] toChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x24;
        }
        return c;
    }
    private static String decode(char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 36;
                    break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        return new String(c).intern();
    }
}
