/*
 * An operand that wraps a JDI void value, takes its type from that value, and uses one fixed
 * string, built at class load, for both its text and its string form.
 */
package unnamed;

import com.sun.jdi.Value;
import com.sun.jdi.VoidValue;

class VoidValueNode extends Operand {
    private VoidValue voidValue;
    final ExpressionEvaluator evaluator;
    /**
     * Shared by toString and getText, so both return the same interned instance.
     */
    private static String encodedText = decode(toCharKeys(""));

    VoidValueNode(ExpressionEvaluator evaluator, VoidValue voidValue) {
        super(evaluator, SafeJdi.valueType(voidValue));
        this.evaluator = evaluator;
        this.voidValue = voidValue;
    }

    public Value getMirror() {
        return this.voidValue;
    }

    public String toString() {
        return encodedText;
    }

    public String getText() {
        return encodedText;
    }

    /**
     * A one-character input is first XORed with the value that decode uses for slot 4.
     */
    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 'p');
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int i2 = i % 5;
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 'A' : i2 == 1 ? 'C' : i2 == 2 ? 'z' : i2 == 3 ? ':' : 'p'));
        }
        return new String(chars).intern();
    }
}
