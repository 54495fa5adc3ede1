/*
 * Checked exception whose instances all carry one message, built once when the class loads from a
 * literal through toXorChars and decrypt.
 */
package unnamed;

public class MalformedClassException extends Exception {

	private static String message = decrypt(toXorChars(""));

	public MalformedClassException() {
		super(message);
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
			xorChars[i] ^= (i % 5 == 0) ? 0x1c : (i % 5 == 1) ? 0x7a : (i % 5 == 2) ? 0x7f : (i % 5 == 3) ? 0x73 : 0x66;
		}
		return new String(xorChars).intern();
	}
}
