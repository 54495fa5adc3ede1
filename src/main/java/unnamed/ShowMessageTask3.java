/*
 * Deferred task that asks the DebugSession to show a SliderModel value with a name at a component.
 * check() runs it and returns true, so one call completes the task. toString returns a constant
 * that the two char helpers build at class load.
 */
package unnamed;

import java.awt.Component;

class ShowMessageTask3 implements Condition2 {
	final Component locationRef;
	final SliderModel value;
	final String name;
	final DebugSession session;
	/**
	 * Built once at class load by running toXorChars and then fromXorChars.
	 */
	private static String strings = fromXorChars(toXorChars(""));

	ShowMessageTask3(DebugSession session, Component locationRef, SliderModel value, String text) {
		this.session = session;
		this.locationRef = locationRef;
		this.value = value;
		this.name = text;
	}// ShowMessageTask3

	@Override
	public boolean check() {
		session.showValue(locationRef, value, name);
		return true;
	}

	@Override
	public String toString() {
		return strings;
	}

	/**
	 * XORs the char with 0x54 only when the input is exactly one char long.
	 */
	private static char[] toXorChars(String x) {
		char[] c = x.toCharArray();
		if (c.length == 1) {
			c[0] ^= 0x54;
		}
		return c;
	}

	/**
	 * Keys cycle through 36, 24, 40, 79, 84 by idx % 5, and the result is interned.
	 */
	private static String fromXorChars(char[] c) {
		for (int idx = 0; idx < c.length; ++idx) {
			int key;
			switch (idx % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 24;
				break;
			case 2:
				key = 40;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 84;
				break;
			}
			c[idx] ^= key;
		}
		return new String(c).intern();
	}
}
