/*
 * Represents a byte constant during evaluation, typed by the evaluator's primitive type for a
 * stored key. Its create methods convert the byte into the other numeric and char node types, and
 * return the node itself for byte. getValue mirrors the byte into the target VM, while toString
 * and describe give it in decimal.
 */
package unnamed;

import com.sun.jdi.Value;

public class ByteValue2
	extends AbstractTypeNode
{
	private byte value;

	public ByteValue2(ExpressionEvaluator2 evaluator, byte value)
	{
		super(evaluator, evaluator.primitiveTypeOf(typeKey));
		this.evaluator = evaluator;
		this.value = value;
	}

	@Override
	public String toString()
	{
		return String.valueOf(value);
	}

	@Override
	public Value getValue()
	{
		// A new mirror is requested from the VM on each call rather than stored.
		return evaluator.vm.mirrorOf(value);
	}

	@Override
	public DoubleLiteral createDoubleLiteral()
	{
		return new DoubleLiteral(evaluator, value);
	}

	@Override
	public FloatValue3 createFloatValue()
	{
		return new FloatValue3(evaluator, value);
	}

	@Override
	public LongPrimitiveValue createLongPrimitiveValue()
	{
		return new LongPrimitiveValue(evaluator, value);
	}

	@Override
	public IntConstant createIntConstant()
	{
		return new IntConstant(evaluator, value);
	}

	@Override
	public ShortValueRef createShortValueRef()
	{
		// Every byte fits in a short, so the cast keeps the value, and -5 stays -5.
		return new ShortValueRef(evaluator, (short)value);
	}

	@Override
	public StringInfo createStringInfo()
	{
		// Byte to char sign-extends and then truncates, so a byte of -1 becomes char 0xFFFF
		// (65535), while 65 becomes 'A'.
		return new StringInfo(evaluator, (char)value);
	}

	@Override
	public ByteValue2 createByteValue()
	{
		return this;
	}

	@Override
	public String describe()
	{
		// Casting to int keeps the sign, so -1 prints as "-1"; the outer String.valueOf just
		// returns that text unchanged.
		return String.valueOf(Integer.toString((int) value));
	}

	@Override
	public String getMethodSuffix()
	{
		return "";
	}

final ExpressionEvaluator2 evaluator;

private static String typeKey = decode(toChars(new String("")));
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x7D; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x9; break;case 1: chars[scrambleIndex] ^= 0x5A; break;case 2: chars[scrambleIndex] ^= 0x55; break;case 3: chars[scrambleIndex] ^= 0x28; break;default: chars[scrambleIndex] ^= 0x7D;}}return (new String(chars)).intern();}
}
