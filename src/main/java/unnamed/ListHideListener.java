/*
 * Handles actions from a recent-files popup. On the expected command it opens the file at the
 * list's selected index, then hides the popup if the open succeeded and the stay-up toggle is not
 * selected. Any other command just hides the popup.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JList;
import javax.swing.JToggleButton;

class ListHideListener implements ActionListener {
	final JList list;
	final JToggleButton stayUp;
	final WindowManager windowManager;

	ListHideListener(WindowManager windowManager, JList jlist,
			JToggleButton jtogglebutton) {
		this.windowManager = windowManager;
		list = jlist;
		stayUp = jtogglebutton;
	}

	public void actionPerformed(ActionEvent actionevent) {
		// expectedCommand is set by the static block at the end of the class, which runs when the
		// class loads, before any instance exists.
		if (actionevent.getActionCommand().equals(expectedCommand)) {
			// With nothing selected, the index passed is -1.
			if (WindowManager.openRecentFile(windowManager, list.getSelectedIndex())
					&& !stayUp.isSelected()) {
				windowManager.popupWindow.setVisible(false);
			}
		} else {
			windowManager.popupWindow.setVisible(false);
		}
	}

	private static String expectedCommand;

	private static char[] splitChars(String string) {
		char[] chars = string.toCharArray();
		// Only one-character literals receive this extra XOR; other lengths pass through.
		if (chars.length == 1)
			chars[0] ^= '\u0018';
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
			switch (index % 5) {
			case 0:
				key = 121;
				break;
			case 1:
				key = 74;
				break;
			case 2:
				key = 107;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 24;
			}
			target[position] = (char) (c ^ key);
		}
		return new String(buffer).intern();
	}

	static {
		expectedCommand = decodeString(splitChars(""));
	}
}
