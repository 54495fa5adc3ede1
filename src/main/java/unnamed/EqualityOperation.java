/*
 * Compares two object-valued operands for the expression evaluator and yields a TypedValue2. The
 * result type is set at construction from a primitive type named by a constant string. Null
 * references are compared by identity, and non-null ones go through evaluator.checkedEquals. The
 * equality outcome is then compared with whether the operator text equals a second constant, so
 * that operator keeps the outcome and any other operator text inverts it.
 */
package unnamed;

public final class EqualityOperation extends AbstractCompoundCondition {
	final ExpressionEvaluator2 evaluator;
	private static String[] strings = { fromXorChars(toXorChars("")), fromXorChars(toXorChars("")) };

	private EqualityOperation(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TypedCachedEntry right,
			String text, TokenRange tokenRange) {
		super(evaluator, left, right, text, tokenRange, false);
		this.evaluator = evaluator;
		this.setType(evaluator.primitiveTypeOf(strings[0]));
	}

	@Override
	public TypedValue computeValue() throws EvaluationException {
		// Both operands must hold ObjectValue, or the casts throw ClassCastException.
		ObjectValue x = (ObjectValue) left.getValue();
		ObjectValue y = (ObjectValue) right.getValue();
		// If either reference is null, plain == decides, so null equals only null.
		if (ObjectValue.getObjectReference(x) == null || ObjectValue.getObjectReference(y) == null) {
			return new TypedValue2(this.evaluator,
					(ObjectValue.getObjectReference(x) == ObjectValue.getObjectReference(y)) == operator.equals(strings[1]));
		}
		return new TypedValue2(this.evaluator,
				evaluator.checkedEquals(ObjectValue.getObjectReference(x), ObjectValue.getObjectReference(y)) == operator.equals(strings[1]));
	}// computeValue

	/**
	 * The FieldFinder argument is ignored; it only selects this package-visible constructor.
	 */
	EqualityOperation(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TypedCachedEntry right, String text,
			TokenRange tokenRange, FieldFinder ignored) {
		this(evaluator, left, right, text, tokenRange);
	}

	/**
	 * XORs the char with 0x49 only when the input is exactly one char long.
	 */
	private static char[] toXorChars(String x) {
		char[] c = x.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x49;
		}
		return c;
	}

	/**
	 * Keys cycle through 65, 110, 6, 68, 73 by idx % 5.
	 */
	private static String fromXorChars(char[] c) {
		for (int idx = 0; idx < c.length; ++idx) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 65;
				break;
			case 1:
				key = 110;
				break;
			case 2:
				key = 6;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 73;
				break;
			}
			c[idx] ^= key;
		}
		return new String(c).intern();
	}
}// class EqualityOperation
