/*
 * A Condition2 that, when checked, applies the stored breakpoints for the given file to the
 * session and reports true; toString returns a fixed string built at class load.
 */
package unnamed;

import java.util.List;

class SuspendAction implements Condition2 {

    final DebugSession session;
    final String filename;
    final ListProvider bps;
    final Object data;
    final List breakpoints;
    private static String encodedName = decode(toCharKeys(""));

    SuspendAction(DebugSession session, String filename, ListProvider bps, Object data, List breakpoints) {
        this.session = session;
        this.filename = filename;
        this.bps = bps;
        this.data = data;
        this.breakpoints = breakpoints;
    }

    public boolean check() {
        // Returns true whatever applyBreakpoints did, so callers of check cannot see a failure.
        DebugSession.applyBreakpoints(this.session, this.filename, this.bps, this.data, this.breakpoints);
        return true;
    }

    public String toString() {
        return encodedName;
    }

    /**
     * A one-character input is first XORed with the value that decode uses for slot 4.
     */
    private static char[] toCharKeys(String input) {
        char[] chars = input.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '8');
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its position modulo 5, then interns the string.
     */
    private static String decode(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            int i2 = i % 5;
            chars[i] = (char) (chars[i] ^ (i2 == 0 ? 14 : i2 == 1 ? 'r' : i2 == 2 ? '(' : i2 == 3 ? 17 : '8'));
        }
        return new String(chars).intern();
    }
}
