/*
 * Queues a check that adds a named watch entry to a debug session's workbench, unless the session
 * already has a watch under that name, and always reports true. Its label string is built once, at
 * class load, by running a literal through a per-character XOR routine.
 */
package unnamed;

class AddWatchTask implements Condition2 {
    final String name;
    final ValueNode valueNode;
    final DebugSession session;
    private static String label = xorDecode(xorChars(""));

    AddWatchTask(DebugSession session, String name, ValueNode valueNode) {
        this.session = session;
        this.name = name;
        this.valueNode = valueNode;
    }

    /**
     * The containsWatch test comes first, so running the same task twice still leaves one watch.
     * The result is true whether or not anything was added.
     */
    public boolean check() {
        if (!this.session.containsWatch(this.name)) {
            ValueEntry entry = new ValueEntry(this.session, this.valueNode, this.name);
            DebugSession.addToWorkbench(this.session, entry, this.name);
        }
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, so index 5 reuses the
     * key of index 0. A one-char input has already had an extra XOR applied by xorChars. The
     * result is interned.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < length; ++i) {
            int key;
            switch (i % 5) {
                case 0: key = 7; break;
                case 1: key = 14; break;
                case 2: key = 124; break;
                case 3: key = 105; break;
                default: key = 80; break;
            }
            buffer[i] ^= key;
        }
        return new String(buffer).intern();
    }
}
