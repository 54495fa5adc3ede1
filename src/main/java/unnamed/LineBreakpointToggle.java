/*
 * Defers a line breakpoint change. check passes the stored file name, line and new state to the
 * debug session and always reports true, and toString returns fixed text built at class load.
 */
package unnamed;

class LineBreakpointToggle implements Condition2 {

	final String filename;

	final int line;

	/**
	 * Passed unchanged to setLineBreakpoint as the requested state.
	 */
	final boolean newState;

	final DebugSession debugSession;

	private static String text = fromXorChars(toXorChars(""));

	LineBreakpointToggle(DebugSession debugSession, String filename, int line, boolean newState) {
		this.debugSession = debugSession;
		this.filename = filename;
		this.line = line;
		this.newState = newState;
	}

	public boolean check() {
		DebugSession.setLineBreakpoint(this.debugSession, this.filename, this.line, this.newState);
		return true;
	}

	@Override
	public String toString() {
		return text;
	}

	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= (char) 40;
		}
		return chars;
	}

	/**
	 * XORs each character with a key picked by index modulo 5 and interns the result.
	 */
	private static String fromXorChars(char[] chars) {
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 21;
					break;
				}
				case 1: {
					chars[i] ^= 109;
					break;
				}
				case 2: {
					chars[i] ^= 13;
					break;
				}
				case 3: {
					chars[i] ^= 45;
					break;
				}
				default: {
					chars[i] ^= 40;
					break;
				}
			}
		}
		return new String(chars).intern();
	}
}
