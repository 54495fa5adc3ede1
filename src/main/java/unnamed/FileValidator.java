/*
 * Decides whether a file may be used by walking up its parents to see if the project root
 * directory is among them. Files outside the root pass at once. Files inside it lead to a
 * Dialogs.askChoice prompt built from decoded text pieces, the file's absolute path and the root's
 * absolute path, and the prompt's answer becomes the result.
 */
package unnamed;

import java.awt.Component;
import java.io.File;

public final class FileValidator {
	/**
	 * Nine pieces decoded once at class load; the prompt uses them out of index order, so their
	 * positions must stay as they are.
	 */
	private static String[] strings = new String[]{(new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern(), (new String(decrypt(toXorChars("")))).intern()};

	private FileValidator() {
	}

	public static boolean checkFile(Component parent, File file) {
		return !isAncestor(ProjectPaths.getRootDir(), file)
				? true
				: Dialogs.askChoice(parent,
						strings[8] + file.getAbsolutePath()
								+ strings[0]
								+ strings[6]
								+ ProjectPaths.getRootDir().getAbsolutePath()
								+ strings[3]
								+ strings[5]
								+ strings[2], strings[7], strings[4],
						strings[1], false);
	}

	private static boolean isAncestor(File ancestor, File file) {
		// Starts with the file itself, so a file equal to the root counts as inside it. The match
		// uses File.equals on the path as given, not on a canonical path.
		for (int remaining = 200; file != null; --remaining) {
			if (file.equals(ancestor)) {
				return true;
			}

			file = file.getParentFile();
		}

		return false;
	}

	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 72);
		}

		return chars;
	}

	// XOR-decodes an obfuscated string literal.
	private static String decrypt(char[] input) {
		char[] chars;
		int length = (chars = input).length;

		for(int i = 0; i < length; ++i) {
			chars[i] = (char)(chars[i] ^ FileValidator.EncryptionConstant.values()[i % 5].key);
		}

		return (new String(chars)).intern();
	}

	private static enum EncryptionConstant {
		KEY_0(74),
		KEY_1(21),
		KEY_2(31),
		KEY_3(76),
		KEY_4(72);

		final int key;

		private EncryptionConstant(int key) {
			this.key = key;
		}
	}
}
