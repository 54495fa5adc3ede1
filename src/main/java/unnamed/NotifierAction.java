/*
 * A condition whose check reads the debug session's current text, passes it to the string callback
 * and reports true. toString gives a fixed label that the two helpers build once at class load: a
 * one-char input is XORed with a constant, then each char is XORed with a key that repeats every
 * five positions.
 */
package unnamed;

class NotifierAction implements Condition2 {

    final DebugSession debugSession;
    final StringCallback notifier;
    private static String label = decodeString(decodeChars(""));

    NotifierAction(DebugSession debugSession, StringCallback objectNotifier) {
        this.debugSession = debugSession;
        this.notifier = objectNotifier;
    }

    public boolean check() {
        String text = debugSession.getCurrentText();
        // Runs once per check; any exception from the callback propagates instead of the true
        // result.
        this.notifier.onString(text);
        return true;
    }

    public String toString() {
        return label;
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x77;
        }
        return c;
    }

    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char k;
            switch (i % 5) {
                case 0:
                    k = 20;
                    break;
                case 1:
                    k = 115;
                    break;
                case 2:
                    k = 6;
                    break;
                case 3:
                    k = 38;
                    break;
                default:
                    k = 119;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }
}
