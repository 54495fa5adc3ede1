/*
 * Wraps a char as an evaluator operand that can be mirrored into the debuggee VM through the
 * evaluator's virtualMachine and converted to the other primitive wrappers. The constructor
 * resolves its primitive type from a name that decode and toChars produce once, at class load.
 * Each conversion builds a new wrapper bound to the same evaluator, except toChar, which returns
 * this instance.
 */
package unnamed;

import com.sun.jdi.Value;

class CharLiteral extends AbstractTypeVisitor {
    final ExpressionEvaluator evaluator;
    private char value;
    
    CharLiteral(ExpressionEvaluator evaluatorX, char value2) {
        // Relies on the static fieldName already being set, which Java's class initialization
        // ensures before any constructor runs.
        super(evaluatorX, evaluatorX.getPrimitiveType(CharLiteral.fieldName));
        evaluator = evaluatorX;
        value = value2;
    }
    
    @Override
    public String toString() {
        return String.valueOf(value);
    }
    
    @Override
    public Value toMirror() {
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
        // Narrowing keeps only the low bits: char 65535 becomes short -1, and for toByte char 300
        // becomes byte 44 (300 & 0xFF).
        return new ShortPrimitiveValue(evaluator, (short)value);
    }

    @Override
    public CharLiteral toChar() {
        return this;
    }

    @Override
    public Unwrappable toByte() {
        return new Unwrappable(evaluator, (byte)value);
    }
    
    @Override
    public String formatValue() {
        return Character.valueOf(value).toString();
    }
    
    @Override
    public String getTypeSuffix() {
        // A char literal carries no type suffix when formatted.
        return "";
    }
    
    private static String fieldName = decode(toChars(""));
    
    private static char[] toChars(String str)
    {
        char [] chars = str.toCharArray();
        // A one-character input gets an extra XOR with 12 here, on top of the per-position key
        // that decode applies afterwards.
        if(chars.length == 1)
            chars[0] ^= 12;
        return chars;
    }
    
    private static String decode(char[] chars)
    {
        // XORs each char in place with a key picked by index mod 5, so positions 0, 5, 10 share a
        // key. The result is interned, so equal results share one String instance.
        for(int i = 0, length; i < (length = chars.length); i++)
        {
            int key;
            switch(i%5)
            {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }
}
