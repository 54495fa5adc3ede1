package unnamed;

import com.sun.jdi.Value;

public class ShortValueRef extends AbstractTypeNode
{
    private static String text;
    final ExpressionEvaluator2 evaluator;
    private short value;
    
    public ShortValueRef(final ExpressionEvaluator2 evaluator, final short value) {
        super(evaluator, evaluator.primitiveTypeOf(ShortValueRef.text));
        this.evaluator = evaluator;
        this.value = value;
    }
    
    @Override
    public String toString() {
        return String.valueOf(this.value);
    }
    
    public Value getValue() {
        return this.evaluator.vm.mirrorOf(this.value);
    }
    
    public DoubleLiteral createDoubleLiteral() {
        return new DoubleLiteral(this.evaluator, this.value);
    }
    
    public FloatValue3 createFloatValue() {
        return new FloatValue3(this.evaluator, this.value);
    }
    
    public LongPrimitiveValue createLongPrimitiveValue() {
        return new LongPrimitiveValue(this.evaluator, this.value);
    }
    
    public IntConstant createIntConstant() {
        return new IntConstant(this.evaluator, this.value);
    }
    
    public ShortValueRef createShortValueRef() {
        return this;
    }
    
    public StringInfo createStringInfo() {
        return new StringInfo(this.evaluator, (char)this.value);
    }
    
    public ByteValue2 createByteValue() {
        return new ByteValue2(this.evaluator, (byte)this.value);
    }
    
    public String describe() {
        return Integer.toString(this.value);
    }
    
    public String getMethodSuffix() {
        return "";
    }
    static {
        ShortValueRef.text = charsToString(stringToChars(""));
    }
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'v';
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
                        key = 'B';
                        break keySelection;
                    }
                    case 1: {
                        key = '<';
                        break keySelection;
                    }
                    case 2: {
                        key = 'R';
                        break keySelection;
                    }
                    case 3: {
                        key = '\u000b';
                        break keySelection;
                    }
                    default: {
                        key = 'v';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
