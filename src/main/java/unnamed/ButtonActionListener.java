/*
 * Runs the action panel's action when a button fires one particular command string and ignores
 * every other command. That string is built once, when the class loads, by passing a literal
 * through splitChars and then decodeString.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ButtonActionListener implements ActionListener {
	final ActionPanel actionPanel;
	private static String expectedCommand;
	static {
		expectedCommand = decodeString(splitChars(""));
	}

	ButtonActionListener(ActionPanel widget) {
		actionPanel = widget;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// The match is exact and case-sensitive; only a matching command reaches performAction.
		if (actionevent.getActionCommand().equals(expectedCommand)) {
			actionPanel.performAction();
		}
	}

	private static char[] splitChars(String string) {
		char[] chars = string.toCharArray();
		// Only a one-character input gets this extra XOR with 7; empty or longer inputs come back
		// unchanged.
		if (chars.length == 1)
			chars[0] ^= '\007';
		return chars;
	}

	// Reverses the XOR masking applied to the string constant.
	private static String decodeString(char[] chars) {
		int length = chars.length;
		char[] buffer = chars;
		for (int index = 0; (length = length) > index; index++) {
			char[] target = buffer;
			int position = index;
			char c = target[position];
			int key;
			// The key cycles with period five, so position 5 reuses the key of position 0 and
			// position 7 reuses that of position 2; the array is changed in place.
			switch (index % 5) {
			case 0:
				key = 6;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 91;
				break;
			case 3:
				key = 3;
				break;
			default:
				key = 7;
			}
			target[position] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
}
