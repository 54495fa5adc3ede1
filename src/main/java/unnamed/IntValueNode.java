/*
 * Represents an int value in the expression evaluator, holding the number and converting it to a
 * JDI mirror or to other primitive value nodes. Its primitive type is looked up by a name computed
 * once at class load. accept applies unary minus or bitwise complement in place, so later
 * conversions and text see the changed value.
 */
package unnamed;

import com.sun.jdi.Value;

class IntValueNode extends CharHandler {
	private int value;
	final ExpressionEvaluator evaluator;
	private static String typeName;
	static {
		typeName = decode(toChars(""));
	}

	IntValueNode(ExpressionEvaluator evaluator, int value) {
		super(evaluator, evaluator.getPrimitiveType(typeName));
		this.evaluator = evaluator;
		this.value = value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}

	@Override
	public Value getMirror() {
		return evaluator.virtualMachine.mirrorOf(value);
	}

	@Override
	public DoubleValue2 toInt() {
		return new DoubleValue2(evaluator, value);
	}

	@Override
	public FloatValue2 toLong() {
		return new FloatValue2(evaluator, value);
	}

	@Override
	public LongPrimitiveValue2 toDouble() {
		return new LongPrimitiveValue2(evaluator, value);
	}

	@Override
	public IntValueNode toFloat() {
		return this;
	}

	@Override
	public ShortPrimitiveValue toShort() {
		// Narrowing casts keep only the low bits; for example, 65536 becomes short 0 and 300
		// becomes byte 44.
		return new ShortPrimitiveValue(evaluator, (short) value);
	}

	@Override
	public CharLiteral toChar() {
		// The char cast keeps the low 16 bits, so -1 becomes char 0xFFFF.
		return new CharLiteral(evaluator, (char) value);
	}

	@Override
	public ByteMirror toByte() {
		return new ByteMirror(evaluator, (byte) value);
	}

	@Override
	public void accept(char c) {
		// Negating Integer.MIN_VALUE leaves it unchanged through int overflow; XOR with -1 flips
		// every bit, so 5 becomes -6. Any other character leaves the value as it is.
		if (c == '-')
			value = -value;
		else if (c == '~')
			value ^= -1;
	}

	@Override
	public String getText() {
		return Integer.toString(value);
	}

	@Override
	public String getTypeSuffix() {
		return "";
	}

	/**
	 * A static accessor lets other classes in the package read the private value.
	 */
	static int getValue(IntValueNode node) {
		return node.value;
	}

	private static char[] toChars(String string) {
		char[] chars = string.toCharArray();
		// Only a single-character literal receives this additional XOR.
		if (chars.length == 1)
			chars[0] ^= '\u0037';
		return chars;
	}

	// Reverses the XOR masking applied to the string constant.
	private static String decode(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int index = 0; (length = length) > index; index++) {
			char[] target = buffer;
			int position = index;
			char c = target[position];
			int key;
			switch (index % 5) {
			case 0:
				key = 67;
				break;
			case 1:
				key = 65;
				break;
			case 2:
				key = 56;
				break;
			case 3:
				key = 44;
				break;
			default:
				key = 55;
			}
			target[position] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
}
