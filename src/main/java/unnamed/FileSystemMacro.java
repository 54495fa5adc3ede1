/*
 * Supplies a macro value from a free network port found by NetUtil. When not enabled it returns
 * null; when the port lookup fails it stores a message wrapped around the exception text in the
 * entry and also returns null.
 */
package unnamed;

import java.io.IOException;

class FileSystemMacro extends NameResolverBase {
    private static String[] strings = { decodeString(decodeChars("")),
            decodeString(decodeChars("")) };

    FileSystemMacro(String propertyName) {
	super(propertyName);
    }

    @Override
    public String resolveName(boolean enabled, EntryInfo2 info, FileNode node) {
	if (enabled) {
	    try {
		return NetUtil.findFreePort();
	    } catch (IOException ex) {
		EntryInfo2.setDescription(info, strings[0] + ex.getMessage() + strings[1]);
	    }
	}
	return null;
    }

    private static char[] decodeChars(String key) {
	char[] chars = key.toCharArray();
	if (chars.length == 1) {
	    chars[0] ^= 15;
	}
	return chars;
    }

    /**
     * Each character is XORed with one of five keys chosen by its index modulo 5, and the result
     * is interned.
     */
    private static String decodeString(char[] key) {
	char[] chars = key;
	int len = key.length;
	for (int i = 0; i < len; i++) {
	    switch (i % 5) {
	    case 0:
		chars[i] ^= 88;
		break;
	    case 1:
		chars[i] ^= 50;
		break;
	    case 2:
		chars[i] ^= 58;
		break;
	    case 3:
		chars[i] ^= 15;
		break;
	    default:
		chars[i] ^= 15;
		break;
	    }
	}
	return new String(chars).intern();
    }
}
