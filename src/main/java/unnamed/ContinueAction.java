/*
 * A queued debug action that resumes the session when it is checked. Its string form is a label
 * computed once when the class loads.
 */
package unnamed;

class ContinueAction implements Condition2 {

    final DebugSession session;

    ContinueAction(DebugSession debugSession) {
        session = debugSession;
    }

    /**
     * This always reports success after resuming, so a caller that keeps actions which return
     * false never keeps this one.
     */
    public boolean check() {
        session.continueExecution();
        return true;
    }

    public String toString() {
        return label;
    }

    /**
     * Only single-character text has its character XORed with a fixed value. Longer or empty text
     * comes back as its unchanged characters.
     */
    private static char[] toChars(String text) {
        char[] arr = text.toCharArray();
        if (arr.length == 1) {
            char first = arr[0];
            first = (char)(first ^ 0x22);
            arr[0] = first;
        }
        return arr;
    }

    /**
     * Each character is XORed in place with one of five keys, chosen by position mod 5. For
     * example, index 7 uses the case 2 key. The result is interned.
     */
    private static String decode(char[] chars) {
        int i;
        char key;
        int len = chars.length;
        char[] arr = chars;
        for(i=0; len > i; ++i) {
            char[] buf = arr;
            int index = i;
            char ch = buf[index];
            switch(i % 5) {
                case 0: {
                    key = 'H';
                    break;
                }
                case 1: {
                    key = '\u001E';
                    break;
                }
                case 2: {
                    key = 'j';
                    break;
                }
                case 3: {
                    key = 'C';
                    break;
                }
                default: {
                    key = '\"';
                }
            }
            buf[index] = (char)(ch ^ key);
        }
        return new String(arr).intern();
    }

    private static String label = decode(toChars(""));

}
