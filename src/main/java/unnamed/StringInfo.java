/*
 * Wraps a char computed by the evaluator as a typed node whose type comes from mirroring the char
 * into the target VM, and getValue mirrors it again on each call. Conversions pass the char's code
 * to the other numeric nodes, widening it for long, int, float and double.
 */
package unnamed;

import com.sun.jdi.Value;

/**
 * A char value computed by the evaluator.
 */
public class StringInfo extends AbstractTypeNode {
    private char value;
    final ExpressionEvaluator2 evaluator;

    public StringInfo(ExpressionEvaluator2 evaluator, char value) {
        super(evaluator, evaluator.vm.mirrorOf(value).type());
        this.evaluator = evaluator;
        this.value = value;
    }

    public String toString() {
        return String.valueOf(value);
    }

    public Value getValue() {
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
        return new IntConstant(evaluator, value);
    }

    public ShortValueRef createShortValueRef() {
        return new ShortValueRef(evaluator, (short)value);
    }

    /**
     * It is already a char node, so no new node is made.
     */
    public StringInfo createStringInfo() {
        return this;
    }

    /**
     * The byte cast keeps only the low eight bits, so a char of code 321 becomes byte 65.
     */
    public ByteValue2 createByteValue() {
        return new ByteValue2(evaluator, (byte)value);
    }

    public String describe() {
        return String.valueOf(value);
    }

    public String getMethodSuffix() {
        return "";
    }
}
