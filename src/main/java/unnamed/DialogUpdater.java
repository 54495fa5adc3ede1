/*
 * Runnable that finishes a pending dialog. It sets the shared done flag and stops the timer. It
 * then either disposes the dialog when there is no value, or shows the value after a prefix
 * message, makes the dialog closable and enabled, and switches the card layout to the result card.
 */
package unnamed;

class DialogUpdater implements Runnable {
    public void run() {
        outer.done[0] = true;
        outer.timer.stop();
        if (value == null) {
            outer.dialog.dispose();
            return;
        }
        Dialogs.setMessage(outer.dialog, names[1] + value);
        // 2 is WindowConstants.DISPOSE_ON_CLOSE, so the user can now close the dialog.
        outer.dialog.setDefaultCloseOperation(2);
        outer.dialog.setEnabled(true);
        outer.cardLayout.show(outer.dialog.getContentPane(), names[0]);
    }

    DialogUpdater(MessageListener owner, String s) {
        super();
        outer = owner;
        value = s;
    }

    final MessageListener outer;
    final String value;

    /**
     * XORs each character in place with a key that cycles every five positions, and returns the
     * interned string.
     */
    private static String decode(char[] chars) {
        int length = (chars).length;
        char[] source = chars;
        for (int i = 0; (length = length) > i; i++) {
            char[] target = (chars);
            int index = i;
            int current = target[index];
            char key;
            switch (i % 5) {

                case 0:

                    key = 'x';
                    break;
                case 1:

                    key = 'Q';
                    break;
                case 2:

                    key = 'j';
                    break;
                case 3:

                    key = ' ';
                    break;
                default:
                    key = 'b';
            }
            target[index] = (char) (current ^ key);
        }

        chars = source;
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    static {
        // Built at class load; entry 1 prefixes the message, and entry 0 names the card to show.
        names = (new String[] { decode(toChars("")),
                               decode(toChars("")) });
    }

    private static String names[];
}
