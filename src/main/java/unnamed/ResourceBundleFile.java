/*
 * Holds two files in one directory, each named by a fixed prefix from strings followed by the
 * given file name, plus a map that starts empty. Static accessors return these fields.
 */
package unnamed;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class ResourceBundleFile {

	private File primaryFile;
	private File secondaryFile;

	private Map cache = new HashMap();

	private static String[] strings = new String[] {
		decrypt(toXorChars("")),
		decrypt(toXorChars("")),
	};

	ResourceBundleFile(File pDir, String pFileName) {
		// A file is null only when its prefix and name join to an empty string; otherwise it is
		// new File(pDir, prefix + name).
		this.primaryFile = (strings[0] + pFileName).length() == 0 ? null : new File(pDir, strings[0] + pFileName);
		this.secondaryFile = (strings[1] + pFileName).length() == 0 ? null : new File(pDir, strings[1] + pFileName);
	}

	static File getPrimaryFile(ResourceBundleFile file) {
		return file.primaryFile;
	}

	static File getSecondaryFile(ResourceBundleFile file) {
		return file.secondaryFile;
	}

	/**
	 * Returns the live map, so callers' changes persist in this object.
	 */
	static Map getCache(ResourceBundleFile file) {
		return file.cache;
	}

	// XOR encryption/decryption
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x66;
		}
		return chars;
	}
	private static String decrypt(char[] xorChars) {
		int len = xorChars.length;
		for (int i = 0; i < len; i++) {
			xorChars[i] ^= (i % 5 == 0) ? 0x2d : (i % 5 == 1) ? 0x34 : (i % 5 == 2) ? 0x18 : (i % 5 == 3) ? 0x32 : 0x66;
		}
		return new String(xorChars).intern();
	}
}
