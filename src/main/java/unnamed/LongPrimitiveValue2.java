/*
 * Wraps a long for the expression evaluator. It mirrors the value into the target VM and converts
 * it into other wrapper types, narrowing with Java casts where needed. It also applies unary minus
 * or bitwise not in place, which changes this object.
 */
package unnamed;

import com.sun.jdi.Value;

class LongPrimitiveValue2 extends CharHandler {

	final ExpressionEvaluator evaluator;

	private long value;

	private static String key = decode(toChars(""));

	LongPrimitiveValue2(ExpressionEvaluator evaluator,
			long value) {
		// The primitive type is looked up through the evaluator with a key string built at class
		// load.
		super(evaluator, evaluator.getPrimitiveType(key));
		this.evaluator = evaluator;
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public Value mirror() {
		// JDI's mirrorOf(long) creates a LongValue in the debugged VM that carries this value.
		return evaluator.virtualMachine.mirrorOf(value);
	}

	@Override
	public DoubleValue2 toInt() {
		return new DoubleValue2(evaluator,
                                     value);
	}

	@Override
	public FloatValue2 toLong() {
		return new FloatValue2(evaluator,
                                     value);
	}

	@Override
	public LongPrimitiveValue2 toDouble() {
		return this;
	}

	@Override
	public IntValueNode toFloat() {
		// The int cast keeps the low 32 bits. For example, 4294967297L (2^32 + 1) becomes 1.
		return new IntValueNode(evaluator, (int) value);
	}

	@Override
	public ShortPrimitiveValue toShort() {
		return new ShortPrimitiveValue(evaluator,
				(short) value);
	}

	@Override
	public CharLiteral toChar() {
		// The char cast keeps the low 16 bits. For example, 65601 becomes 65.
		return new CharLiteral(evaluator, (char) value);
	}

	@Override
	public Unwrappable toByte() {
		// The byte cast keeps the low 8 bits as a signed value. For example, 300 becomes 44.
		return new Unwrappable(evaluator, (byte) value);
	}

	@Override
	public void accept(char op) {
		// Any other operator character leaves the value unchanged.
		switch (op) {
		case '-':
			// Negating Long.MIN_VALUE overflows and gives Long.MIN_VALUE again.
			value = -value;
			break;
		case '~':
			// XOR with all 64 bits set is the bitwise complement. For example, 5 becomes -6.
			value ^= 0xFFFFFFFFFFFFFFFFL;
			break;
		}
	}

	@Override
	public String asText() {
		return Long.valueOf(value).toString();
	}

	@Override
	public String getTypeSuffix() {
		return "";
	}

	private static char[] toChars(String src) {
		char[] c = src.toCharArray();
		if (c.length == 1)
			c[0] ^= '\u0017';
		return c;
	}

	private static String decode(char[] c) {
		for (int i = 0, cl = c.length; i < cl; ++i) {
			c[i] ^= "XI@\u0016\u0017".charAt(i % 5);
		}
		return new String(c).intern();
	}
}
