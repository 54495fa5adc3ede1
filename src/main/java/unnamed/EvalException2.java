/*
 * Wraps an object thrown inside a program inspected through JDI during expression evaluation. The
 * constructor's message joins a fixed prefix with the thrown type's name. getMessage instead looks
 * up a method on the thrown object's class, invokes it with no arguments and turns the returned
 * remote string into a Java string. If that call itself fails, it falls back to a fixed text.
 * describe and describeShort combine the type name with that message.
 */
package unnamed;

import com.sun.jdi.ClassType;
import com.sun.jdi.Method;
import com.sun.jdi.ObjectReference;
import com.sun.jdi.StringReference;

class EvalException2 extends Exception {
	private ObjectValue2 thrownValue;

	private static String[] encodedStrings = { decodeString(toCharsXored("")),
			decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")),
			decodeString(toCharsXored("")), decodeString(toCharsXored("")) };

	final ExpressionEvaluator evaluator;

	EvalException2(ExpressionEvaluator evaluator, ObjectValue2 thrownValue) {
		super(encodedStrings[0] + ExpressionEvaluator.access$1400(evaluator, thrownValue.getType()));
		this.evaluator = evaluator;
		this.thrownValue = thrownValue;
	}

	@Override
	public String getMessage() {
		// The method is found by a fixed name and signature, and its result is cast to
		// StringReference, so it must return a string or null.
		try {
			Method method = this.evaluator.findConcreteMethod((ClassType) this.thrownValue.getType(), encodedStrings[3],
					encodedStrings[1]);
			StringReference stringReference = (StringReference) ExpressionEvaluator.access$4600(this.evaluator, method,
					ExpressionEvaluator.noArguments, ObjectValue2._access$200(this.thrownValue), false);
			// A null remote string yields a null message, which describe and describeShort then
			// leave out.
			if (stringReference == null)
				return null;
			return ExpressionEvaluator.access$6400(this.evaluator, stringReference);
		} catch (EvalException2 ex) {
			return encodedStrings[2];
		} catch (ConfigParseException ex) {
			return encodedStrings[2];
		}
	}

	/**
	 * Like describeShort, but with a fixed prefix before the type name.
	 */
	public String describe() {
		String msg = getMessage();
		if (this.thrownValue == null)
			return msg;
		return encodedStrings[4]
				+ ExpressionEvaluator.access$1400(this.evaluator, SafeJdi.typeOf(this.thrownValue.getValue()))
				+ ((msg == null) ? "" : (encodedStrings[5] + msg));
	}

	public String describeShort() {
		String msg = getMessage();
		if (this.thrownValue == null)
			return msg;
		return ExpressionEvaluator.access$1400(this.evaluator, SafeJdi.typeOf(this.thrownValue.getValue()))
				+ ((msg == null) ? "" : (encodedStrings[5] + msg));
	}

	public ObjectReference getThrowable() {
		if (this.thrownValue == null)
			return null;
		return ObjectValue2._access$200(this.thrownValue);
	}

	/**
	 * Static accessor that lets other classes read the thrown value.
	 */
	static ObjectValue2 getThrownValue(EvalException2 exception) {
		return exception.thrownValue;
	}

	/**
	 * A one-character input has that character XORed with 0x43; other lengths pass through
	 * unchanged.
	 */
	private static char[] toCharsXored(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1)
			chars[0] = (char) (chars[0] ^ 0x43);
		return chars;
	}

	/**
	 * XORs each character in place with a key picked by position modulo 5, then interns the
	 * result.
	 */
	private static String decodeString(char[] chars) {
		int len = chars.length;
		char[] res = chars;
		for (int idx = 0; len > idx; idx++) {
			char ch = res[idx];
			int key;
			switch (idx % 5) {
			default:
				key = 67;
				break;
			case 0:
				key = 88;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 97;
				break;
			case 3:
				key = 15;
				break;
			}
			res[idx] = (char) (ch ^ key);
		}
		return (new String(res)).intern();
	}

}
