/*
 * Defines a fixed TextFormat whose constructor assigns every display setting directly. Formatting
 * ignores the charset and hands the text to Formatter.format. Both syntax accessors return
 * VhdlSyntaxSupport objects. getRenderer creates one lazily and shares it across all instances
 * through a static field, while getEditor builds a new one on each call.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

/**
 * A text format with fixed settings and its own syntax support.
 */
class DefaultStyle extends TextFormat {
    /**
     * Null until the first getRenderer call, after which every DefaultStyle returns this same
     * object.
     */
    private static ScanFilter sharedFactory;

    private static String[] labels = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    DefaultStyle() {
        super(null);
        name = labels[1];
        text = labels[2];
        suffix = labels[0];
        mnemonic = 'V';
        padChar = 'V';
        color = new Color(202, 202, 202);
        wrap = true;
        index = 3;
        italic = true;
    }

    protected String formatWithCharset(Preferences prefs, char[] text,
            int bytes, Charset charset, String name) {
        // The charset argument is dropped here; the text, byte count and name go to Formatter
        // unchanged.
        return Formatter.format(prefs, text, bytes, name);
    }

    public ScanFilter getRenderer() {
        if (sharedFactory == null)
            sharedFactory = new VhdlSyntaxSupport();
        return sharedFactory;
    }

    public FlagsLookup getEditor() {
        // Unlike getRenderer, each call yields its own instance, so editor state is never shared
        // between callers.
        return new VhdlSyntaxSupport();
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] ^= 2;
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            int xor;
            switch (i % 5) {
                case 0: xor = 40; break;
                case 1: xor = 43; break;
                case 2: xor = 111; break;
                case 3: xor = 66; break;
                default: xor = 2; break;
            }
            chars[i] ^= xor;
        }
        return new String(chars).intern();
    }
}
