/*
 * Item with no wrapped object whose string form is a fixed label, built once at class load and
 * shared by all instances.
 */
package unnamed;

class NamedPlaceholder extends BaseItem {
    private static String label;
    static {
        // Built through the one-character XOR step and then the five-value keyed pass, then
        // interned.
        label = xorDecode(toXorChars(""));
    }


    NamedPlaceholder() {
        // The base item receives null as its only constructor argument.
        super(null);
    }

    @Override
    public String toString() {
        // Every instance returns the same static label, so any component that shows items through
        // toString displays this text.
        return label;
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with 'g'; other lengths reach the
            // keyed pass unchanged.
            chars[0] ^= 'g';
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key follows i % 5: index 0 uses 95, index 3 uses 6, index 7 uses 107.
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 103;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
