package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Value;

final class ObjectTypeCheck extends Evaluator
{
    private static String text;
    final ExpressionEvaluator evaluator;
    private Evaluator operand;
    private ReferenceType type;
    
    private ObjectTypeCheck(final ExpressionEvaluator evaluator, final Evaluator operand, final ReferenceType type, final Node3 node) {
        super(evaluator, node);
        this.evaluator = evaluator;
        this.operand = operand;
        this.type = type;
        this.setType(evaluator.getPrimitiveType(ObjectTypeCheck.text));
        this.setFlag(true);
    }
    
    @Override
    public boolean isLiteral() {
        return false;
    }
    
    @Override
    public Operand evaluate() throws EvalException2, ConfigParseException {
        final Operand operandValue = this.operand.getValue();
        if (operandValue instanceof BoxedPrimitive) {
            return new BooleanValue2(this.evaluator, false);
        }
        final Value value = operandValue.getValue();
        return new BooleanValue2(this.evaluator, value != null && ExpressionEvaluator.checkAssignable(this.evaluator, this.type, SafeJdi.valueType(value), false, null));
    }
    
    ObjectTypeCheck(final ExpressionEvaluator evaluator, final Evaluator operand, final ReferenceType type, final Node3 node, final Marker marker) {
        this(evaluator, operand, type, node);
    }
    static {
        ObjectTypeCheck.text = charsToString(stringToChars(""));
    }
    private static char[] stringToChars(final String source) {
        final char[] chars = source.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '5';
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
                        key = 'R';
                        break keySelection;
                    }
                    case 1: {
                        key = '\u0003';
                        break keySelection;
                    }
                    case 2: {
                        key = '\u0010';
                        break keySelection;
                    }
                    case 3: {
                        key = 'b';
                        break keySelection;
                    }
                    default: {
                        key = '5';
                        break keySelection;
                    }
                }
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars).intern();
    }
}
