/*
 * Text format whose constructor fixes its display properties: name, suffix and text from decoded
 * strings, mnemonic 'O', pad char 'o', a light blue-violet colour, index 3, and bold, underline
 * and italic on. Conversion is delegated to TextConverter. getRenderer hands out one ObjcCharset
 * shared by all instances, while getEditor makes a new one per call. The text is exposed only
 * while language preference 63 is set.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class DefaultSyntaxStyle extends TextFormat {
    /**
     * Static and created lazily by getRenderer, so every instance returns the same renderer
     * object.
     */
    private static ScanFilter sharedModel;
    private static String[] decodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    DefaultSyntaxStyle() {
        super(null);
        // The decoded strings are used out of order: index 0 is the name, 2 the text and 1 the
        // suffix.
        this.name = decodedStrings[0];
        this.bold = true;
        this.underline = true;
        this.text = decodedStrings[2];
        this.suffix = decodedStrings[1];
        this.mnemonic = 'O';
        this.padChar = 'o';
        this.color = new Color(140, 140, 225);
        this.index = 3;
        this.italic = true;
    }

    @Override
    protected String formatWithCharset(Preferences prefs, char[] text, int mode, Charset charset, String fileName) {
        return TextConverter.convert(prefs, text, mode, charset, fileName);
    }

    @Override
    public ScanFilter getRenderer() {
        if (sharedModel == null) {
            sharedModel = new ObjcCharset(null);
        }
        return sharedModel;
    }

    @Override
    public FlagsLookup getEditor() {
        // Unlike getRenderer, this builds a new ObjcCharset on each call.
        return new ObjcCharset(null);
    }

    @Override
    public String getText(Preferences prefs) {
        // Returns the configured text while language preference 63 is true, and null otherwise.
        if (prefs.getLangBool(63))
            return text;
        else
            return null;
    }

    private static char[] toXorChars(String raw) {
        char[] chars = raw.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 85);
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5 (50, 62, 60, 17, 85
     * in turn), then returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            switch (i % 5) {
            case 0:
                chars[i] = (char)(chars[i] ^ 50);
                break;
            case 1:
                chars[i] = (char)(chars[i] ^ 62);
                break;
            case 2:
                chars[i] = (char)(chars[i] ^ 60);
                break;
            case 3:
                chars[i] = (char)(chars[i] ^ 17);
                break;
            default:
                chars[i] = (char)(chars[i] ^ 85);
            }
        }
        return new String(chars).intern();
    }
}
