/*
 * Filters actions for a settings dialog. Only an event whose action command equals one stored
 * command string reaches the wrapped listener. Any other command closes the dialog, passing false.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilteredActionListener
	implements ActionListener
{
	FilteredActionListener(SettingsDialog2 dialog, ActionListener listener)
	{
		settingsDialog = dialog;
		delegate = listener;
	}

	final ActionListener delegate;
	public void actionPerformed(ActionEvent event)
	{
		String cmd = event.getActionCommand();
		// The event's command must be non-null, since equals is called on it; a null command
		// throws NullPointerException.
		if (cmd.equals(expectedCommand)) {
			delegate.actionPerformed(event);
		}
		else {
			settingsDialog.close(false);
		}
	}

final SettingsDialog2 settingsDialog;

private static String expectedCommand = decode(toChars(new String("")));
// String constant decoding.
private static char[] toChars(String s) {char[] chars = s.toCharArray(); if (chars.length != 1) { return chars; } chars[0] ^= 0x50; return chars;} private static String decode(char[] chars) {for (int scrambleIndex = 0, i = chars.length; i > scrambleIndex; ++scrambleIndex) {switch(scrambleIndex % 5) {case 0: chars[scrambleIndex] ^= 0x1D; break;case 1: chars[scrambleIndex] ^= 0x2D; break;case 2: chars[scrambleIndex] ^= 0x8; break;case 3: chars[scrambleIndex] ^= 0x4; break;default: chars[scrambleIndex] ^= 0x50;}}return (new String(chars)).intern();}
}
