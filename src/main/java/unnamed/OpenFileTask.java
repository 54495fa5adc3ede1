/*
 * Wraps a request to open a source file in a debug session as a condition whose check performs the
 * open and reports success. toString returns a fixed label, computed once when the class loads by
 * passing a literal through the two private helpers below.
 */
package unnamed;

class OpenFileTask implements Condition2 {
    final String filename;
    final DebugSession session;
    /**
     * Set during class initialization, before any instance exists, so every task shares this one
     * interned label.
     */
    private static String strings = decodeString(decodeChars(""));

    OpenFileTask(DebugSession session, String filename) {
        this.session = session;
        this.filename = filename;
    }

    public boolean check() {
        DebugSession.openSourceFile(this.session, this.filename);
        // Always returns true, whatever happened while opening the file.
        return true;
    }

    @Override
    public String toString() {
        return strings;
    }

    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is XORed here and then again in decodeString, so the two steps
        // only make sense together.
        if(chars.length == 1) {
            char[] buffer = chars;
            buffer[0] = (char)(buffer[0] ^ 106);
        }

        return chars;
    }

    // XOR-decodes an obfuscated string literal with a five-character key
    private static String decodeString(char[] chars) {
        int length = chars.length;
        char[] buffer = chars;

        for(int i = 0; length > i; ++i) {
            char[] target = buffer;
            int index = i;
            char current = buffer[i];
            byte key;
            // The key is picked by position modulo 5, so the pattern repeats every five
            // characters; the array is changed in place.
            switch(i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 106;
                    break;
                case 3:
                    key = 120;
                    break;
                default:
                    key = 106;
            }

            target[index] = (char)(current ^ key);
        }

        // Interning makes equal results share one String instance.
        return (new String(buffer)).intern();
    }
}
