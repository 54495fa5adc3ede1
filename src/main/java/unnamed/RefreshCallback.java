/*
 * A Condition2 that, each time it is checked, asks the session to refresh the node with the second
 * node, the notifier and both flags, then always reports true. toString returns a text decoded
 * once at class load.
 */
package unnamed;

class RefreshCallback implements Condition2 {
    final Node2 node;
    final Node2 nodeCopy;
    final Visitor notifier;
    final boolean childrenOnly;
    final boolean reset;
    final DebugSession session;

    RefreshCallback(DebugSession session, Node2 node, Node2 callback, Visitor notify, boolean childrenOnly, boolean reset) {
        this.session = session;
        this.node = node;
        nodeCopy = callback;
        notifier = notify;
        this.childrenOnly = childrenOnly;
        this.reset = reset;
    }

    public boolean check() {
        session.refresh(node, nodeCopy, notifier, childrenOnly, reset);
        // Always true, whatever the refresh did. Any exception from refresh propagates instead.
        return true;
    }

    private static String text = xorDecode(toXorChars(""));

    @Override
    public String toString() {
        return text;
    }

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();
        // Only a one-char array is XORed with a fixed value before decoding. Other lengths are
        // left unchanged.
        if (arr.length == 1) {
            arr[0] = (char) (arr[0] ^ 99);
        }
        return arr;
    }

    // XORs each char with a key that cycles over five values
    private static String xorDecode(char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            char[] cB = arr;
            int cx = i;
            cB[cx] = (char) (cB[cx] ^ (i % 5 == 0 ? 119 : i % 5 == 1 ? 82 : i % 5 == 2 ? 91 : i % 5 == 3 ? 113 : 99));
        }
        // The decoded text is interned, so equal results share one instance.
        return new String(arr).intern();
    }
}
