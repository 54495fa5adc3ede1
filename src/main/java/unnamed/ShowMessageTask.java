/*
 * Runnable that shows a message dialog with s[1] followed by the description as the text and s[0]
 * as the second argument.
 */
package unnamed;

class ShowMessageTask implements Runnable {
    final String description;
    final DebugSession session;
    private static String[] s =
   {fromScrambled(toScrambled("")),
            fromScrambled(toScrambled(""))
    };

    ShowMessageTask(DebugSession debugsession, String s1) {
        this.session = debugsession;
        this.description = s1;
    }

    public void run() {
        MessageDialog.showDialog(WindowManager.getInstance(),
                s[1] + description, s[0]);
    }

    /**
     * A one-character input is XORed with 'X'; any other input is unchanged.
     */
    private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'X';
        }
        return ac;
    }

    /**
     * Keys by index mod 5 are 0x55, 0x56, 0x6e, 0x37 and 0x58, applied in place before interning.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x55;
                break;

            case 1: // '\001'
                ac[k] ^= 0x56;
                break;

            case 2: // '\002'
                ac[k] ^= 0x6e;
                break;

            case 3: // '\003'
                ac[k] ^= 0x37;
                break;

            default:
                ac[k] ^= 0x58;
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
