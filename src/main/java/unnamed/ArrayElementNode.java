/*
 * Represents an array element access inside evaluated expressions. It holds evaluators for the
 * array and the index, and fixes its own type from the array's component type at construction. On
 * request it builds an ArrayElement setter for the target slot. When validation is requested, it
 * also rejects a null array or an out-of-range index and loads the element's current value into
 * the setter.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Value;

final class ArrayElementNode extends VariableBase {
    private Evaluator arrayField;
    private Evaluator indexField;
    final ExpressionEvaluator evaluator;
    /**
     * Entry 0 is the name passed to the base class; entry 1 is the InternalError message.
     */
    private static String[] encodedStrings = {decode(toCharKeys("")), decode(toCharKeys(""))};

    public boolean isConstant() {
        return false;
    }

    public ValueSetter getSetter(boolean validate) throws InvalidValueException, ConfigParseException {
        ObjectValue2 arrayValue = (ObjectValue2) this.arrayField.getValue();
        IntValueNode indexValue = (IntValueNode) ExpressionEvaluator.unboxPrimitive(this.evaluator, this.indexField.getValue());
        // The setter is built before any check, so without validation a null array or a bad index
        // is not detected here.
        ArrayElement element = new ArrayElement(this.evaluator, (ArrayReference) ObjectValue2.getReference(arrayValue), IntValueNode.getValue(indexValue));
        if (validate) {
            if (ObjectValue2.getReference(arrayValue) == null) {
                throw new InvalidValueException(this.evaluator, this.evaluator.newNullMirror());
            }
            ArrayReference arrayRef = (ArrayReference) ObjectValue2.getReference(arrayValue);
            // Valid indexes run from 0 to length minus one; for a length of 3, an index of 3 or -1
            // raises InvalidValueException with the bounds message.
            if (IntValueNode.getValue(indexValue) < 0 || IntValueNode.getValue(indexValue) >= SafeJdi.arrayLength(arrayRef)) {
                throw new InvalidValueException(this.evaluator, ExpressionEvaluator.outOfBoundsMessage(this.evaluator, IntValueNode.getValue(indexValue), SafeJdi.arrayLength(arrayRef)));
            }
            try {
                Value tempValue = arrayRef.getValue(IntValueNode.getValue(indexValue));
                element.setValue(ExpressionEvaluator.wrapValue(this.evaluator, tempValue, getType()));
            } catch (IndexOutOfBoundsException e) {
                throw new InternalError(encodedStrings[1]);
            }
        }
        return element;
    }

    public boolean isDynamic() {
        return false;
    }

    private ArrayElementNode(ExpressionEvaluator evaluator, Evaluator arrayField, Evaluator indexField, Node3 delegate) throws CompileException, ConfigParseException {
        super(evaluator, encodedStrings[0], delegate);
        this.evaluator = evaluator;
        this.arrayField = arrayField;
        this.indexField = indexField;
        // The array evaluator's static type must be an ArrayType, or this cast fails at
        // construction.
        setType(ExpressionEvaluator.componentTypeOf(evaluator, (ArrayType) arrayField.getType(), delegate));
    }

    /* synthetic */ ArrayElementNode(ExpressionEvaluator evaluator, Evaluator arrayField, Evaluator indexField, Node3 delegate, Marker marker) throws CompileException, ConfigParseException {
        this(evaluator, arrayField, indexField, delegate);
    }

    /**
     * A one-character input is first XORed with the value that decode uses for slot 4.
     */
    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 13);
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
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 94 : i2 == 1 ? 76 : i2 == 2 ? 84 : i2 == 3 ? 88 : 13));
        }
        return new String(chars).intern();
    }
}
