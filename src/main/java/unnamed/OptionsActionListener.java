/*
 * Applies settings-dialog actions to the shared Settings object, choosing the work by the event's
 * command string or its source component type. The command strings are built once, when the class
 * loads, by the two character-transform helpers.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

class OptionsActionListener
implements ActionListener {
	final Settings settings;
	private static String[] strings = new String[]{OptionsActionListener.fromXorChars(OptionsActionListener.toXorChars("")), OptionsActionListener.fromXorChars(OptionsActionListener.toXorChars("")), OptionsActionListener.fromXorChars(OptionsActionListener.toXorChars("")), OptionsActionListener.fromXorChars(OptionsActionListener.toXorChars("")), OptionsActionListener.fromXorChars(OptionsActionListener.toXorChars(""))};

	OptionsActionListener(Settings settings) {
		this.settings = settings;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		String command = actionEvent.getActionCommand();
		// This command is checked first, so a button carrying it updates the static remember flag
		// instead of reaching the checkbox branch.
		if (command.equals(strings[2])) {
			Settings.rememberChoice = ((AbstractButton)actionEvent.getSource()).isSelected();
		} else if (actionEvent.getSource() instanceof JCheckBox) {
			// Checkbox and combo box events are sorted out by source type before the remaining
			// commands, so their command strings are never compared against the later entries.
			this.settings.refreshList();
		} else if (actionEvent.getSource() instanceof JComboBox) {
			this.settings.updateCheckboxes();
			this.settings.refreshList();
		} else if (command.equals(strings[0]) || command.equals(strings[4])) {
			this.settings.commit();
		} else if (command.equals(strings[3])) {
			this.settings.dialog.dispose();
		} else if (command.equals(strings[1])) {
			if (this.settings.invocation != null) {
				// The URL is opened only when an invocation has been set.
				FileOpener.openUrl(this.settings.invocation, true, this.settings.dialog);
			}
		}
	}

	/**
	 * Only a one-character string is changed, by XOR of its single char; longer or empty strings
	 * pass through unchanged.
	 */
	private static char[] toXorChars(String string) {
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x43);
		}
		return chars;
	}

	/**
	 * XORs each char in place with a key picked by its index modulo 5, so the key pattern repeats
	 * every five characters, then interns the result.
	 */
	private static String fromXorChars(char[] chars) {
		char[] result = chars;
		int length = result.length;
		int i = 0;
		while (i < length) {
			int ch = result[i];
			int key;
			switch (i % 5) {
				case 0: {
					key = 125;
					break;
				}
				case 1: {
					key = 79;
					break;
				}
				case 2: {
					key = 31;
					break;
				}
				case 3: {
					key = 57;
					break;
				}
				default: {
					key = 67;
				}
			}
			result[i] = (char)(ch ^ key);
			++i;
		}
		return new String(result).intern();
	}
}
