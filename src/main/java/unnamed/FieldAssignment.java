/*
 * Checks at evaluation time that an operand's value fits a given reference type, then relabels the
 * value with that type. The constructor fixes the target type and the operand. computeValue
 * fetches the operand's value and tests assignability through the evaluator. computeCacheable
 * decides whether the result may be reused, based on the operand's own cacheability and the target
 * type's name.
 */
package unnamed;

import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

public final class FieldAssignment extends TypedCachedEntry {

	private TypedCachedEntry operand;

	final ExpressionEvaluator2 evaluator;

	private static String[] strings = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	FieldAssignment(ExpressionEvaluator2 evaluator, ReferenceType type, TypedCachedEntry operand2, TokenRange rightOperand) {
		super(evaluator, rightOperand);
		this.evaluator = evaluator;
		this.operand = operand2;
		this.setType(type);
		this.setFlag(true);
	}

	@Override
	public boolean computeCacheable() {
		// Cacheable only when the operand is cacheable and the target type's safe name matches the
		// first stored string.
		return this.operand.isCacheable() && ExpressionEvaluator2.safeNameOf(getType()).equals(strings[0]);
	}

	/**
	 * Checks that the operand's value is assignable to this entry's type and retypes it.
	 * 
	 * @throws EvaluationException if the value is not assignable
	 */
	@Override
	public TypedValue computeValue() throws EvaluationException {
		TypedValue leftValue = this.operand.getValue();
		// An object creator is turned into an actual instance before its type is checked.
		if (leftValue instanceof ObjectCreator2) {
			leftValue = ((ObjectCreator2)leftValue).createInstance();
		}
		TypedValue v = leftValue;
		Value rjv = v.getValue();
		Type valueType;
		// A null value has no type, so null is passed to isAssignable as the value type.
		if (rjv == null) {
			valueType = null;
		} else {
			valueType = SafeJdi.valueType(rjv);
		}
		if (!ExpressionEvaluator2.isAssignable(this.evaluator, getType(), valueType, false, null)) {
			String dataTypeName = ExpressionEvaluator2.displayTypeName(valueType);
			String fieldTypeName = ExpressionEvaluator2.displayTypeName(getType());
			// The message joins the value's display type name and the field's display type name
			// with the third stored string, and is formatted under the second stored string.
			throw new EvaluationException(this.evaluator, ExpressionEvaluator2.formatMessage(this.evaluator, strings[1], dataTypeName + strings[2] + fieldTypeName));
		}
		// Retypes the same object obtained from the operand, or the newly created instance, rather
		// than a new object.
		v.setType(getType());
		return v;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 127;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by index modulo 5 and interns the result, building the
	 * three stored strings at class load.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 26;
					break;
				}
				case 1: {
					chars[i] ^= 105;
					break;
				}
				case 2: {
					chars[i] ^= 100;
					break;
				}
				case 3: {
					chars[i] ^= 10;
					break;
				}
				default: {
					chars[i] ^= 127;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
