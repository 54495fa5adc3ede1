/*
 * Sets up a text format whose constructor fills in fixed display settings: name and suffix from a
 * static label table, mnemonic, pad char, color, index and flags. Formatting is passed to
 * FormatHelper, and the charset is not used. getRenderer creates one PythonTokenizer the first
 * time it is called and stores it in a static field, so every instance shares it.
 */
package unnamed;

import java.awt.Color;
import java.nio.charset.Charset;

class DefaultStyle2 extends TextFormat {
	/**
	 * Stays null until the first getRenderer call and is then reused by all instances.
	 */
	private static ScanFilter cachedFactory;
	private static String[] labels = {decodeXor(toXorChars("")), decodeXor(toXorChars(""))};

	DefaultStyle2() {
		super(null);
		name = labels[1];
		text = "";
		suffix = labels[0];
		mnemonic = 'y';
		padChar = 'P';
		color = new Color(170, 140, 255);
		wrap = false;
		index = 6;
		italic = false;
		visible = true;
	}

	@Override
	protected String formatWithCharset(Preferences prefs, char[] content,
			int length, Charset charset, String arg) {
		// The charset parameter is dropped; only prefs, content, length and arg reach
		// FormatHelper.
		return FormatHelper.format(prefs, content, length, arg);
	}

	@Override
	public ScanFilter getRenderer()
	{
	    if (cachedFactory == null)
	    {
	        cachedFactory = new PythonTokenizer();
	    }
	    return cachedFactory;
	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        // Only a one-char input has its char XORed with 0x7e before decodeXor runs; longer inputs
        // go through unchanged.
        if (c.length == 1) {
            c[0] ^= 0x7e;
        }
        return c;
    }

    // Reverses the string obfuscation with a repeating five-value XOR key.
    private static String decodeXor(char[] c) {
        // The key depends on i % 5, so index 7 uses 102 and index 9 uses 126. The passed array is
        // overwritten in place, and the resulting String is interned.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 87;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 106;
                    break;
                default:
                    key = 126;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }
}
