/*
 * Base for operands that hold a primitive debuggee value and can turn it into a boxed object. box
 * maps the operand's value type through the evaluator to a class name and loads that class in the
 * debuggee. It then looks up a concrete method named by a label, with a signature built from the
 * subclass's getTypeSuffix followed by a second label. That method is invoked with the operand's
 * mirror as its only argument, and the returned reference is wrapped with the loaded type.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.Value;

import java.util.ArrayList;
import java.util.List;

abstract class BoxedPrimitive
	extends Operand
{
	BoxedPrimitive(ExpressionEvaluator evaluator, Type type)
	{
		super(evaluator, type);
		this.evaluator = evaluator;
	}

	public ObjectValue2 box()
		throws InvalidValueException,
			EvaluationException
	{
		String classKey = evaluator.getClassName(evaluator.unboxedTypeOf(getValueType()));
		ReferenceType boxedType = evaluator.loadClass(classKey, null, true);
		List args = new ArrayList();
		args.add(getMirror());
		Method m = evaluator.findConcreteMethod((ClassType)boxedType, labels[1],
			"" + getTypeSuffix() + labels[0]);
		Value mirror = evaluator.invokeMethod3(m, args, null, false);
		return new ObjectValue2(evaluator, (ObjectReference)mirror, boxedType);
	}

	/**
	 * Gives the type-specific start of the signature box looks up; each concrete subclass supplies
	 * its own.
	 */
	public abstract String getTypeSuffix();

final ExpressionEvaluator evaluator;
private static String[] labels = {decode(toChars(new String(""))),
	decode(toChars(new String("")))};
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x67; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x5F; break;case 1: chars[scrambleIndex] ^= 0x4B; break;case 2: chars[scrambleIndex] ^= 0x38; break;case 3: chars[scrambleIndex] ^= 0x76; break;default: chars[scrambleIndex] ^= 0x67;}}return (new String(chars)).intern();}
}
