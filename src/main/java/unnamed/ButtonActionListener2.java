/*
 * Closes an EntryEditor from two commands. The first sets the editor's accepted flag before hiding
 * it; the second only hides it, leaving accepted as it was. Both command strings come from the
 * class's XOR helpers at class load.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener2 implements ActionListener {

	final EntryEditor editor;

	/**
	 * Index 0 is the command that sets accepted and index 1 the one that only hides;
	 * actionPerformed relies on that order.
	 */
	private static String[] buttonCommands = {
			decodeChars(toXorChars("")),
			decodeChars(toXorChars(""))
	};

	ButtonActionListener2(EntryEditor editor) {
		this.editor = editor;
	}

	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// A command matching neither entry is ignored.
		if (cmd.equals(buttonCommands[0])) {
			editor.accepted = true;
			editor.setVisible(false);
		} else if (cmd.equals(buttonCommands[1])) {
			editor.setVisible(false);
		}
	}

	private static char[] toXorChars(String eins) {
		char[] eingang = eins.toCharArray();
		if (eingang.length == 1) {
			eingang[0] ^= 0x3f;
		}
		return eingang;
	}

	private static String decodeChars(char[] outint) {
		for (int oi = 0; oi < outint.length; oi++) {
			switch (oi % 5) {
				case 0:
					outint[oi] = (char) (outint[oi] ^ 'D');
					break;
				case 1:
					outint[oi] = (char) (outint[oi] ^ 'w');
					break;
				case 2:
					outint[oi] = (char) (outint[oi] ^ 's');
					break;
				case 3:
					outint[oi] = (char) (outint[oi] ^ 'I');
					break;
				default:
					outint[oi] = (char) (outint[oi] ^ '?');
					break;
			}
		}
		return new String(outint).intern();
	}

}
