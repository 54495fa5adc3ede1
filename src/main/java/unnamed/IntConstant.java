/*
 * Holds an int computed by the evaluator, typed by mirroring the value in the debuggee's VM.
 * Conversions to the other numeric kinds build new values by Java casts, and the int form returns
 * this object itself. Unary minus and bitwise not change the held value in place.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * An int value computed by the evaluator.
 */
public class IntConstant extends PrimitiveValue2 {
    private int value;
    final ExpressionEvaluator2 evaluator;

    public IntConstant(ExpressionEvaluator2 evaluator, int value) {
        // The type comes from mirroring the value, so the evaluator's VM must already be set when
        // this runs.
        super(evaluator, evaluator.vm.mirrorOf(value).type());
        this.evaluator = evaluator;
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    public Value getValue() {
        // A fresh mirror is made on each call, so it reflects any change made by acceptChar.
        return evaluator.vm.mirrorOf(value);
    }

    public DoubleLiteral createDoubleLiteral() {
        return new DoubleLiteral(evaluator, value);
    }

    public FloatValue3 createFloatValue() {
        return new FloatValue3(evaluator, value);
    }

    public LongPrimitiveValue createLongPrimitiveValue() {
        return new LongPrimitiveValue(evaluator, value);
    }

    public IntConstant createIntConstant() {
        return this;
    }

    public ShortValueRef createShortValueRef() {
        // Narrowing keeps only the low bits: 70000 becomes the short 4464, and 300 becomes the
        // byte 44.
        return new ShortValueRef(evaluator, (short)value);
    }

    public StringInfo createStringInfo() {
        return new StringInfo(evaluator, (char)value);
    }

    public ByteValue2 createByteValue() {
        return new ByteValue2(evaluator, (byte)value);
    }

    public void acceptChar(char operator) {
        if (operator == '-') {
            // Negating Integer.MIN_VALUE overflows back to itself. Bitwise not turns 5 into -6.
            // Any other operator leaves the value unchanged.
            value = -value;
        } else if (operator == '~') {
            value = ~value;
        }
    }

    public String describe() {
        return Integer.toString(value);
    }

    public String getMethodSuffix() {
        return "";
    }

    static int intValue(IntConstant constant) {
        return constant.value;
    }

    static int intValueOf(IntConstant constant) {
        return constant.value;
    }
}
