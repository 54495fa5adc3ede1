/*
 * Evaluates a shift of an int or long left operand by a right operand for the debugger's
 * expression evaluator. The first operator-table entry selects <<, the second selects >>, and
 * anything else is treated as >>>. The table is built at class load by a per-character XOR
 * routine. When shared is set, the left operand is resolved to a setter, and the result is coerced
 * to this expression's type and written back through that setter.
 */
package unnamed;

import com.sun.jdi.Value;

public class ShiftOperation extends AbstractCompoundCondition {
    final ExpressionEvaluator2 evaluator;

    private static String[] operators;

    /**
     * With flag set, the expression type is the left operand's own type; otherwise it is the
     * operand type after toPrimitiveType.
     */
    public ShiftOperation(ExpressionEvaluator2 evaluator, TypedCachedEntry operand, TokenRange operator, TypedCachedEntry right, String label, TokenRange range, boolean flag) {
        super(evaluator, operand, right, label, range, flag);
        this.evaluator = evaluator;
        if (flag) {
            this.setType(operand.getType());
        } else {
            this.setType(ExpressionEvaluator2.toPrimitiveType(evaluator, operand.getType()));
        }

    }

    @Override
    public TypedValue computeValue() throws EvaluationException {
        ValueSetter2 setter = null;
        TypedValue typedValue;

        // The setter's delegate supplies the current value, so the same location is read here and
        // written at the end.
        if (this.shared) {
            setter = ((ExpressionSource) this.left).resolveChild(true);
            typedValue = setter.delegate;
        } else {
            typedValue = this.left.getValue();
        }

        PrimitiveValue2 left = ExpressionEvaluator2.getUnboxedValue(this.evaluator, typedValue);
        PrimitiveValue2 rightVal = ExpressionEvaluator2.getUnboxedValue(this.evaluator, this.right.getValue());

        // The right operand is converted to int whatever its type. Java masks the shift distance:
        // for an int only the low 5 bits count, so 1 << 33 is 2; for a long the low 6 bits count.
        int shiftAmount = IntConstant.intValueOf(rightVal.createIntConstant());

        PrimitiveValue2 result;
        // Any left value that is not an IntConstant is cast to LongPrimitiveValue, so other kinds
        // throw ClassCastException.
        if (left instanceof IntConstant) {
            int intLeft = IntConstant.intValueOf((IntConstant) left);
            if (this.operator.equals(operators[0])) {
                result = new IntConstant(this.evaluator, intLeft << shiftAmount);
            } else if (this.operator.equals(operators[1])) {
                result = new IntConstant(this.evaluator, intLeft >> shiftAmount);
            } else {
                // For an int, -8 >>> 28 gives 15, whereas -8 >> 28 gives -1.
                result = new IntConstant(this.evaluator, intLeft >>> shiftAmount);
            }
        } else {
            long longLeft = LongPrimitiveValue.getLongValue((LongPrimitiveValue) left);

            if (this.operator.equals(operators[0])) {
                result = new LongPrimitiveValue(this.evaluator, longLeft << shiftAmount);
            } else if (this.operator.equals(operators[1])) {
                result = new LongPrimitiveValue(this.evaluator, longLeft >> shiftAmount);
            } else {
                result = new LongPrimitiveValue(this.evaluator, longLeft >>> shiftAmount);
            }
        }

        if (!this.shared) {
            return result;
        } else {
            // The coerced JDI value is both stored and returned, so the caller sees exactly what
            // was written, including any narrowing.
            Value jdiValue = this.evaluator.coerceValue(result, this.getType()).getValue();
            setter.setValue2(jdiValue);
            return ExpressionEvaluator2.wrapValue(this.evaluator, jdiValue, this.getType());
        }
    }

    static {
        operators = new String[]{
                xorDecode(xorChars("")),
                xorDecode(xorChars(""))
        };
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 70;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 124; break;
                case 1: key = 61; break;
                case 2: key = 98; break;
                case 3: key = 116; break;
                default: key = 70; break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
