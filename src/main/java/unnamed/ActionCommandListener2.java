/*
 * Calls updateCurrentDirectory on a SaveFileDialog for action events, optionally filtered by a
 * command string built once at class load. toXorChars changes only a one-character input, then
 * decodeChars XORs every character with one of five keys chosen by its index modulo 5.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener2 implements ActionListener {

	final SaveFileDialog dialog;

	private static String actionCommand = decodeChars(toXorChars(""));

	ActionCommandListener2(SaveFileDialog chooser2) {
		this.dialog = chooser2;
	}

	public void actionPerformed(ActionEvent event) {

		// A zero-length stored command turns the filter off, so every event updates the directory;
		// otherwise events carrying any other command are ignored.
		if (actionCommand.length() > 0 && !event.getActionCommand().equals(actionCommand))
			return;
		dialog.updateCurrentDirectory();
	}

	private static char[] toXorChars(String hin) {
		char[] hineingang = hin.toCharArray();
		if (hineingang.length == 1) {
			hineingang[0] ^= 0x19;
		}
		return hineingang;
	}

	private static String decodeChars(char[] hrez) {
		for (int i = 0; i < hrez.length; i++) {
			switch (i % 5) {
				case 0:
					hrez[i] = (char) (hrez[i] ^ 'Y');
					break;
				case 1:
					hrez[i] = (char) (hrez[i] ^ 'B');
					break;
				case 2:
					hrez[i] = (char) (hrez[i] ^ 'E');
					break;
				case 3:
					hrez[i] = (char) (hrez[i] ^ 17);
					break;
				default:
					hrez[i] = (char) (hrez[i] ^ 25);
					break;
			}
		}
		return new String(hrez).intern();
	}

}
