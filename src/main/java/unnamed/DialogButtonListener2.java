/*
 * Handles a settings dialog's button commands by their action-command text: one hides the dialog,
 * one applies settings and then refreshes the owner, one resets settings.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogButtonListener2 implements ActionListener {

	/**
	 * Decoded once at class load; index 0 hides, index 2 applies and index 1 resets, so the order
	 * here must match the dispatch below.
	 */
	private static String[] commandNames = {decodeString(toKeyChars("")),
										decodeString(toKeyChars("")),
										decodeString(toKeyChars("")),
									};

	final SettingsDialog dialog;

	DialogButtonListener2(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();
		if (command.equals(commandNames[0])) {
			dialog.setVisible(false);
		} else if (command.equals(commandNames[2])) {
			dialog.applySettings();
			dialog.owner.refresh();
		} else if (command.equals(commandNames[1])) {
			dialog.resetSettings();
		}
	}

	private static char[] toKeyChars(String string) {
		char[] raw = string.toCharArray();
		if (raw.length == 1) {
			raw[0] ^= 62;
		}
		return raw;
	}
	private static String decodeString(char[] enc) {
		char[] res = enc;
		for (int i = 0; i < res.length; i++) {
			res[i] ^= ("k\025\f\b>".charAt(i % 5));
		}
		return new String(res).intern();
	}
}
