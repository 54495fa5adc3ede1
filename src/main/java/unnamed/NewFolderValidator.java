/*
 * StringConverter that checks a new folder name: empty input returns a fixed label, and any other
 * input returns null.
 */
package unnamed;

class NewFolderValidator implements StringConverter {
	final FileBrowserPanel fileBrowserPanel;
	/**
	 * Built once when the class loads and shared by every instance.
	 */
	private static String emptyLabel = fromXorChars(toXorChars(""));

	NewFolderValidator(FileBrowserPanel fileBrowserPanel) {
		this.fileBrowserPanel = fileBrowserPanel;
	}

	public String convert(String s) {
		// Only the length is checked, so a name made of spaces returns null; a null argument
		// throws NullPointerException here.
		if (s.length() == 0) {
			return emptyLabel;
		}
		return null;
	}

	/**
	 * Returns the characters of input; when input has exactly one character, that character is
	 * XORed with 117.
	 */
	private static char[] toXorChars(String input) {
		char[] toXorChars = input.toCharArray();
		if (toXorChars.length == 1) {
			toXorChars[0] ^= 117;
		}
		return toXorChars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5 and returns the
	 * interned result.
	 */
	private static String fromXorChars(char[] input) {
		for (int i = 0, iEndX = input.length; i < iEndX; ++i) {
			char c = input[i];
			int keyIndex = i % 5;
			char key;
			switch (keyIndex) {
			case 0:
				key = 5;
				break;
			case 1:
				key = 80;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 117;
				break;
			}
			input[i] = (char) (c ^ key);
		}
		return new String(input).intern();
	}
}
