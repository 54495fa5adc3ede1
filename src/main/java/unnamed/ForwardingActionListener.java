/*
 * Opens the debugger settings through the window manager when an action event carries one specific
 * command; any other command returns without effect. The command string is computed once at class
 * load by splitChars and decodeString.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
	final WindowManager windowManager;
	private static String expectedCommand;
	static {
		expectedCommand = decodeString(splitChars(""));
	}

	ForwardingActionListener(WindowManager windowManager) {
		this.windowManager = windowManager;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// The comparison is exact, so a command that differs only in letter case is ignored.
		if (!actionevent.getActionCommand().equals(expectedCommand))
			return;
		WindowManager.showDebuggerSettings(windowManager, actionevent);
	}

	private static char[] splitChars(String string) {
		char[] chars = string.toCharArray();
		// Only a one-character literal gets this extra XOR; other lengths are returned unchanged.
		if (chars.length == 1)
			chars[0] ^= '\u0059';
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
			// Keys repeat every five positions, so index 7 uses the same key as index 2, and each
			// character is replaced in the same array.
			switch (index % 5) {
			case 0:
				key = 49;
				break;
			case 1:
				key = 103;
				break;
			case 2:
				key = 104;
				break;
			case 3:
				key = 112;
				break;
			default:
				key = 89;
			}
			target[position] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}
}
