/*
 * Condition that, when checked, calls DebugSession.setFieldWatchpoint for the slider model with
 * its on, all and modification flags and reports true. Its string form is a fixed label built once
 * at class load.
 */
package unnamed;

class ValueUpdateAction implements Condition2 {

    final SliderModel value;
    final boolean on;
    final boolean all;
    final boolean modification;
    final DebugSession session;
    /**
     * Computed once when the class initializes and shared by every instance's toString.
     */
    private static String label = decodeString(toCharKey(""));

    ValueUpdateAction(DebugSession session, SliderModel value, boolean on, boolean all, boolean modification) {
        this.session = session;
        this.value = value;
        this.on = on;
        this.all = all;
        this.modification = modification;
    }

    public boolean check() {
        DebugSession.setFieldWatchpoint(session, value, on, all, modification);
        return true;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Changes only an input of exactly one character; inputs of any other length pass through as
     * they are.
     */
    private static char[] toCharKey(String s) {
        char[] key = s.toCharArray();
        if (key.length == 1) {
            key[0] ^= 22;
        }
        return key;
    }

    /**
     * Rewrites each character in place with a key chosen by its index modulo 5, then interns the
     * result so equal labels share one instance.
     */
    private static String decodeString(char[] buf) {
        char c;
        for (int j = 0, i = buf.length; i > j; ++j) {
            c = buf[j];
            switch (j % 5) {
                case 0:
                    c ^= 90;
                    break;
                case 1:
                    c ^= 59;
                    break;
                case 2:
                    c ^= 30;
                    break;
                case 3:
                    c ^= 113;
                    break;
                default:
                    c ^= 22;
            }
            buf[j] = c;
        }
        return new String(buf).intern();
    }

}
