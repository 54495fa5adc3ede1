/*
 * Defers creating an array in the debugged program. The constructor captures the session, the
 * array type, the size and the display arguments. check() later asks the DebugSession to create
 * the array and passes the resulting string to the callback through deliverResult. toString
 * returns a constant that the two char helpers build when the class loads.
 */
package unnamed;

import com.sun.jdi.ArrayType;

import java.awt.Component;

class ArrayCreateTask implements Condition2 {
	final Object targetObject;
	final int arraySize;
	final String workbenchName;
	final String[] genericParams;
	final Component locationRef;
	final StringCallback2 resultHandler;
	final DebugSession session;
	/**
	 * Built once at class load: toXorChars runs first, then fromXorChars runs on its result.
	 */
	private static String strings = fromXorChars(toXorChars(""));

	ArrayCreateTask(DebugSession session, Object targetObject, int arraySize, String workbenchName, String[] genericParams,
			Component locationRef, StringCallback2 resultHandler) {
		this.session = session;
		this.targetObject = targetObject;
		this.arraySize = arraySize;
		this.workbenchName = workbenchName;
		this.genericParams = genericParams;
		this.locationRef = locationRef;
		this.resultHandler = resultHandler;
	}// ArrayCreateTask

	@Override
	public boolean check() {
		// targetObject must be a JDI ArrayType here, or the cast throws ClassCastException.
		String result = session.createArray((ArrayType) targetObject, arraySize, workbenchName, genericParams,
				locationRef);
		DebugSession.deliverResult(resultHandler, result);
		// Returns true whatever createArray produced, so one call completes the task.
		return true;
	}

	@Override
	public String toString() {
		return strings;
	}

	/**
	 * Flips the low bit of the char only when the input is exactly one char long; input of any
	 * other length passes through unchanged.
	 */
	private static char[] toXorChars(String x) {
		char[] c = x.toCharArray();
		if (c.length == 1) {
			c[0] ^= 1;
		}
		return c;
	}

	/**
	 * XORs each char in place with a key picked by idx % 5 from 64, 90, 87, 18, 1; index 7 gives 7
	 * % 5 = 2, so key 87. Interning makes equal results share one String instance.
	 */
	private static String fromXorChars(char[] c) {
		for (int idx = 0; idx < c.length; ++idx) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 90;
				break;
			case 2:
				key = 87;
				break;
			case 3:
				key = 18;
				break;
			default:
				key = 1;
				break;
			}
			c[idx] ^= key;
		}
		return new String(c).intern();
	}
}
