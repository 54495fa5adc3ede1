/*
 * Reacts only to action events whose command equals one decoded string, passing the file chooser's
 * current selection to the owner's addFiles. Any other command is ignored.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFilesListener implements ActionListener {
	final ArchiveDialog owner;
	/**
	 * Decoded once at class load and compared with equals against each event's action command.
	 */
	private static String command = (new String(decrypt(toXorChars("")))).intern();

	SelectFilesListener(ArchiveDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(command)) {
			this.owner.addFiles(this.owner.fileChooser.getSelectedFiles());
		}
	}

	/**
	 * A one-character text has that character XORed with 55 before decrypt runs.
	 */
	private static char[] toXorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 55);
		}

		return chars;
	}

	// XOR-decodes an obfuscated string literal.
	private static String decrypt(char[] input) {
		// Overwrites the input array, XORing char i with the key of enum constant i % 5. For
		// example, index 6 uses KEY_1's 73. The interned result is returned.
		char[] chars;
		int length = (chars = input).length;

		for(int i = 0; i < length; ++i) {
			chars[i] = (char)(chars[i] ^ SelectFilesListener.EncryptionConstant.values()[i % 5].key);
		}

		return (new String(chars)).intern();
	}

	private static enum EncryptionConstant {
		KEY_0(28),
		KEY_1(73),
		KEY_2(50),
		KEY_3(91),
		KEY_4(55);

		final int key;

		private EncryptionConstant(int key) {
			this.key = key;
		}
	}
}
