/*
 * Mutable set of public formatting fields for a text item, defaulting to a space as pad character
 * (32), white colour and empty prefix and suffix. Its behaviour methods are fixed defaults.
 * getText returns the stored text. The two formatting methods return one of two strings built at
 * class load, whatever their arguments. getRenderer lazily creates one TokenScanner shared through
 * KeyCodes.defaultRenderer.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class TextFormat {
    public String name;
    public String text;
    public boolean bold;
    public boolean italic;
    public boolean underline;
    public char mnemonic;
    public char padChar = 32;
    public Color color = Color.WHITE;
    public String prefix = "";
    public String suffix = "";
    public boolean wrap;
    public int index;
    public boolean visible;
    private static String[] strings;

    static {
        // formatText returns index 0 and formatWithCharset returns index 1.
        strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars(""))};
    }

    public String getText(Preferences preferences) {
        // The preferences are ignored and the stored field is returned as is.
        return this.text;
    }

    protected boolean isEnabled() {
        return false;
    }

    protected ColumnMetrics getOwner() {
        return null;
    }

    /**
     * All arguments are ignored, so every call returns the same string.
     */
    protected String formatText(Preferences preferences, char[] array, int i, String s) {
        return strings[0];
    }

    /**
     * Like formatText, this ignores its arguments, including the charset, and returns the second
     * string.
     */
    protected String formatWithCharset(Preferences preferences, char[] array, int i, Charset charset, String s) {
        return strings[1];
    }

    public ScanFilter getRenderer() {
        // The first call creates the scanner and stores it in the static field; later calls, from
        // any TextFormat, return that same instance.
        if (KeyCodes.defaultRenderer == null) {
            KeyCodes.defaultRenderer = new TokenScanner();
        }
        return KeyCodes.defaultRenderer;
    }

    public FlagsLookup getEditor() {
        return null;
    }

    private TextFormat() {
    }


    /**
     * The marker argument is not used; it only selects this package-visible constructor over the
     * private one.
     */
    TextFormat(AccessMarker access) {
        this();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            // Only a one-character input gets this extra XOR with 113; other lengths reach the
            // keyed pass unchanged.
            chars[0] ^= 113;
        }
        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key follows i % 5: index 0 uses 25, index 2 uses 105, index 9 uses 113.
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
