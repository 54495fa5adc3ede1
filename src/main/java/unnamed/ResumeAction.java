/*
 * Condition that resumes a DebugSession after a delay when checked, passing the stored step and
 * resume flags. Its string form is the class-level s, built by XOR helpers.
 */
package unnamed;

class ResumeAction implements Condition2 {
    final boolean autoStepIn;
    final boolean autoResumeIn;
    final int delay;
    final DebugSession session;
    private static String s =
            fromScrambled(toScrambled(""));

    ResumeAction(DebugSession debugsession, boolean flag, boolean flag1,
            int i) {
        this.session = debugsession;
        this.autoStepIn = flag;
        this.autoResumeIn = flag1;
        this.delay = i;
    }

    /**
     * Asks the session to resume with the stored flags and delay, and always reports true.
     */
    public boolean check() {
        session.resumeAfterDelay(autoStepIn,
                autoResumeIn, delay);
        return true;
    }

    @Override
    public String toString() {
        return s;
    }

    /**
     * A one-character input is XORed with 'L'; any other input is unchanged.
     */
    private static char[] toScrambled(String s1) {
        char[] ac = s1.toCharArray();
        if (ac.length == 1) {
            ac[0] ^= 'L';
        }
        return ac;
    }

    /**
     * Keys by index mod 5 are 0x77, 0xf, 0x76, 0x1d and 0x4c, applied in place before interning.
     */
    private static String fromScrambled(char[] ac) {
        int k = 0;
        for (int j = ac.length; j > k; k++) {
            switch (k %
                    5) {
            case 0: // '\0'
                ac[k] ^= 0x77;
                break;

            case 1: // '\001'
                ac[k] ^= 0xf;
                break;

            case 2: // '\002'
                ac[k] ^= 0x76;
                break;

            case 3: // '\003'
                ac[k] ^= 0x1d;
                break;

            default:
                ac[k] ^= 0x4c;
                break;
            }
        }

        return (new String(ac)).intern();
    }
}
