/*
 * Handles two kinds of action by their command string. The reset command clears the size-limit
 * message and calls changeSizeLimit. Any other command sets showSizeLimitMessage and redraws the
 * view.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SizeLimitListener implements ActionListener {
	
	final PresentationView view;
	SizeLimitListener(PresentationView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(resetCommand)) {
			// The message is cleared before changeSizeLimit runs.
			view.sizeLimitMessage = null;
			view.changeSizeLimit();
		} else {
			view.showSizeLimitMessage = true;
			view.updateGui();
		}
	}

	/**
	 * Computed once at class load from a literal through toXorChars and fromXorChars. It is
	 * compared with equals, not identity.
	 */
	private static String resetCommand = fromXorChars(toXorChars(""));

	/**
	 * Alters the input only when it has exactly one character.
	 */
	private static char[] toXorChars(String string) {
		char[] xchars = string.toCharArray();
		if (xchars.length == 1) {
			xchars[0] ^= 0x8;
		}
		return xchars;
	}

	private static String fromXorChars(char[] xchars) {
		for (int i=0,n=xchars.length; i<n; i++) {
			int val;
			switch (i % 5) {
				case 0:
					val = 0x6e;
					break;
				case 1:
					val = 0x17;
					break;
				case 2:
					val = 0x46;
					break;
				case 3:
					val = 0x5e;
					break;
				default:
					val = 0x8;
					break;
			}
			xchars[i] = (char)((int)xchars[i] ^ val);
		}
		return new String(xchars).intern();
	}
}
