/*
 * Defers an evaluation request until check runs. The stored context name, arguments and callback
 * are then handed to the debug session, and the text it returns is delivered to the same callback.
 */
package unnamed;

import java.awt.Component;

/**
 * Condition2 that runs an evaluation in the debug session and reports its result.
 */
class EvaluateTask implements Condition2 {

	final String contextName;

	final String[] args;

	final boolean dontShowResult;

	final StringCallback2 resultHandler;

	final Component locationRef;

	final DebugSession debugSession;

	/**
	 * Both entries are built once at class load by passing literals through the two helpers below.
	 * Index 0 is the toString text, and index 1 is the result that suppresses delivery.
	 */
	private static String[] strings = {
			fromXorChars(toXorChars("")),
			fromXorChars(toXorChars("")) };

	EvaluateTask(DebugSession debugSession, String contextName, String[] args, boolean dontShowResult, StringCallback2 resultHandler, Component locationRef) {
		this.debugSession = debugSession;
		this.contextName = contextName;
		this.args = args;
		this.dontShowResult = dontShowResult;
		this.resultHandler = resultHandler;
		this.locationRef = locationRef;
	}

	public boolean check() {
		String result = this.debugSession.evaluate(this.contextName, this.args, this.dontShowResult, this.resultHandler, this.locationRef);
		// A result equal to the stored marker string is not delivered. Any other result, including
		// null, goes to deliverResult.
		if (!strings[1].equals(result)) {
			DebugSession.deliverResult(this.resultHandler, result);
		}
		// Always reports true, whatever the evaluation returned.
		return true;
	}

	@Override
	public String toString() {
		return strings[0];
	}

	/**
	 * Flips a one-character input with the same key that the last case of fromXorChars uses; empty
	 * or longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 34;
		}
		return chars;
	}

	/**
	 * XORs each character with a key chosen by its index modulo 5, then interns the result so
	 * equal outputs share one String instance.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 122;
					break;
				}
				case 1: {
					chars[i] ^= 94;
					break;
				}
				case 2: {
					chars[i] ^= 1;
					break;
				}
				case 3: {
					chars[i] ^= 72;
					break;
				}
				default: {
					chars[i] ^= 34;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
