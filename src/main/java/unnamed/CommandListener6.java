/*
 * Routes a panel's action commands. A command equal to the stored close command hides the dialog.
 * Any other command goes to the panel's source, if one is set, and then the inputs are reset. The
 * close command is computed once at class load through xorChars and xorDecode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Handles the panel's commands; the close command hides the dialog
class CommandListener6 implements ActionListener {
	final ExportOptionsPanel panel;
	private static String closeCommand = xorDecode(xorChars(""));

	CommandListener6(ExportOptionsPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		String command = event.getActionCommand();
		// Returning here skips resetInputs, so closing leaves the inputs unchanged.
		if (command.equals(closeCommand)) {
			panel.dialog.setVisible(false);
			return;
		}
		if (panel.source != null) {
			panel.source.handleCommand(panel, command);
		}
		panel.resetInputs();
	}

	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		// A one-character string is XORed with 0x67; other lengths pass through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x67;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, l = chars.length; i < l; i++) {
			char ch = chars[i];
			// The position mod 5 picks the key, so index 6 uses 0x68.
			switch (i % 5) {
				case 0:
					ch ^= 0x3e;
					break;
				case 1:
					ch ^= 0x68;
					break;
				case 2:
					ch ^= 0x73;
					break;
				case 3:
					ch ^= 0x22;
					break;
				case 4:
				default:
					ch ^= 0x67;
					break;
			}
			chars[i] = ch;
		}
		return new String(chars).intern();
	}
}
