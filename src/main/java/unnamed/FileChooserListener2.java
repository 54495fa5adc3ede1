/*
 * Reacts to actions from the settings dialog's file chooser. When the event's command equals
 * commandName, or the chooser reports approval, it puts the selected file's absolute path into the
 * dialog's path field, refreshes the class list and hides the chooser.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Listens for events from the FileChooser window.
 */
class FileChooserListener2 implements ActionListener {
	final SettingsDialog dialog;
	private static String commandName;

	FileChooserListener2(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getActionCommand().equals(commandName) || SettingsDialog.getFileDialog(dialog).isApproved()) {
			File result = SettingsDialog.getFileDialog(dialog).getSelectedFile();
			// With no selected file, the chooser stays open and nothing in the dialog changes.
			if (result == null) {
				return;
			}
			SettingsDialog.getPathCombo(dialog).setText(result.getAbsolutePath());
			SettingsDialog.updateClassList(dialog);
			SettingsDialog.getFileDialog(dialog).setWindowVisible(false);
		}
	}

	static {
		commandName = decode(toXorChars(""));
	}

	private static char[] toXorChars(String word) {
		char[] key = word.toCharArray();
		if (key.length == 1) {
			key[0] ^= 48;
		}
		return key;
	}

	/**
	 * XORs each character with a key that repeats every five positions, then interns the result.
	 * toXorChars has already XORed any single-character input with one extra value.
	 */
	private static String decode(char[] key) {
		for (int i = 0, len = key.length; i < len; i++) {
			int keyPart = 0;
			switch (i % 5) {
				case 0: keyPart = 'E'; break;
				case 1: keyPart = 22; break;
				case 2: keyPart = '<'; break;
				case 3: keyPart = '"'; break;
				case 4: keyPart = 48; break;
			}
			key[i] ^= keyPart;
		}
		return (new String(key)).intern();
	}
}
