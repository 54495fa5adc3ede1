/*
 * Writes one element of an array in the debugged program through ExpressionEvaluator2 helpers,
 * after three checks in order: the array reference is non-null, the index lies within the array's
 * length, and the new value's type is assignable to the array's component type. Each failed check
 * throws an EvaluationException that carries a value or a formatted message describing the
 * problem.
 */
package unnamed;

import com.sun.jdi.ArrayReference;
import com.sun.jdi.ArrayType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

class ArrayElementSetter extends ValueSetter2 {
	final ExpressionEvaluator2 evaluator;
	private ArrayReference arrayRef;
	private int index;
	private static String strings = fromXorChars(toXorChars(""));

	ArrayElementSetter(ExpressionEvaluator2 evaluator, ArrayReference arrayRef, int index) {
		super(evaluator);
		this.evaluator = evaluator;
		this.arrayRef = arrayRef;
		this.index = index;
	}// ArrayElementSetter

	@Override
	public void setValue2(Value val) throws EvaluationException {
		// A null array raises an exception carrying the evaluator's null value.
		if (arrayRef == null) {
			throw new EvaluationException(evaluator, evaluator.createNullValue());
		}
		// Valid indexes are 0 to length - 1; for a length of 3, the indexes -1 and 3 fail, and the
		// exception carries the index as an integer value.
		if (index < 0 || index >= SafeJdi.arrayLength(arrayRef)) {
			throw new EvaluationException(evaluator, ExpressionEvaluator2.newIntegerValue(evaluator, index));
		}
		Type x = ExpressionEvaluator2.getComponentType(evaluator, (ArrayType) SafeJdi.valueType((Value) arrayRef),
				null);
		// A null value has no type, so y reaches the assignability check as null.
		Type y = (val == null) ? null : SafeJdi.valueType(val);
		if (ExpressionEvaluator2.isAssignableValue(evaluator, y, x, null)) {
			ExpressionEvaluator2.setArrayElement(evaluator, arrayRef, index, val);
		} else {
			// The message is formatted from the class's constant string plus the display name of
			// the value's type.
			throw new EvaluationException(evaluator, ExpressionEvaluator2.formatMessage(evaluator,
					strings, ExpressionEvaluator2.displayTypeName(y)));
		}
	}

	private static char[] toXorChars(String x) {
		char[] c = x.toCharArray();
		if (c.length == 1) {
			// The 0x5d XOR applies only to single-char input.
			c[0] ^= 0x5d;
		}
		return c;
	}

	/**
	 * Keys cycle through 110, 34, 78, 39, 93 by idx % 5; index 5 takes 110 again.
	 */
	private static String fromXorChars(char[] c) {
		for (int idx = 0; idx < c.length; ++idx) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 110;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 39;
				break;
			default:
				key = 93;
				break;
			}
			c[idx] ^= key;
		}
		return new String(c).intern();
	}
}// class ArrayElementSetter
