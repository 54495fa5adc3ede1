/*
 * Writes one element of a debuggee array through JDI, as a value setter bound to a fixed array and
 * index. setValue first rejects a null array. It then rejects an index outside zero to length
 * minus one, and a value whose type fails the evaluator's outermost-class comparison with the
 * array's component type. Each rejection is an InvalidValueException carrying a mirror the
 * evaluator builds. Only after these checks does it delegate the store to setArrayElement.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

class ArrayElement
	extends ValueSetter
{
	ArrayElement(ExpressionEvaluator evaluator, ArrayReference array, int index)
	{
		super(evaluator, null);
		this.evaluator = evaluator;
		this.array = array;
		this.index = index;
	}

	@Override
	public void setValue(Value value)
		throws InvalidValueException,
			EvaluationException
	{
		if (array == null) {
			throw new InvalidValueException(evaluator, evaluator.newNullMirror());
		}
		// For an array of length 4, indexes 0 through 3 pass; 4 or -1 raise an error built from
		// the index and the length.
		if (index < 0 || index >= SafeJdi.arrayLength(array)) {
			throw new InvalidValueException(evaluator, evaluator.createRangeMirror(index,
				SafeJdi.arrayLength(array)));
		}
		Type componentType = evaluator.componentTypeOf((ArrayType)SafeJdi.valueType((Value)array),
			null);
		// A null value is compared with a null type, so whether null is accepted depends on
		// isSameOutermostClass.
		Type valueType = (value == null) ? null : SafeJdi.valueType(value);
		if (!evaluator.isSameOutermostClass(valueType, componentType, null)) {
			throw new InvalidValueException(evaluator,
				evaluator.createMirror(errorMessage, evaluator.getTypeName(valueType)));
		}
		evaluator.setArrayElement(array, index, value);
	}

final ExpressionEvaluator evaluator;

private ArrayReference array;
private int index;
private static String errorMessage = decode(toChars(new String("")));
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x16; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x18; break;case 1: chars[scrambleIndex] ^= 0x18; break;case 2: chars[scrambleIndex] ^= 0x3A; break;case 3: chars[scrambleIndex] ^= 0x2A; break;default: chars[scrambleIndex] ^= 0x16;}}return (new String(chars)).intern();}
}
