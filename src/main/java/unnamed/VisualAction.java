/*
 * A condition whose check passes the held node to DebugSession.editEntry when it is a ValueEntry,
 * ignores any other node, and reports true either way. toString gives a label built once at class
 * load by the two helpers below.
 */
package unnamed;

class VisualAction implements Condition2 {

    final DebugSession debugSession;
    final ValueNode valueNode;
    private static String label = decodeString(decodeChars(""));

    VisualAction(DebugSession debugSession, ValueNode valueNode) {
        this.debugSession = debugSession;
        this.valueNode = valueNode;
    }

    public boolean check() {
        // Nodes of other kinds are skipped silently and still return true.
        if (this.valueNode instanceof ValueEntry) {
            DebugSession.editEntry(debugSession, (ValueEntry) this.valueNode);
        }
        return true;
    }

    public String toString() {
        return label;
    }

    /**
     * Returns the chars of s; only a one-char input is XORed here with a fixed constant.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x48;
        }
        return c;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
     * string.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char k;
            switch (i % 5) {
                case 0:
                    k = 107;
                    break;
                case 1:
                    k = 117;
                    break;
                case 2:
                    k = 100;
                    break;
                case 3:
                    k = 47;
                    break;
                default:
                    k = 72;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }
}
