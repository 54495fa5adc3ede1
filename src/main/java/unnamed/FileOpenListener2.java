/*
 * When its command fires, reads the file chosen in the owner's open dialog, following a shortcut,
 * using the preferred charset. It normalizes the newlines and applies the text as preferences to
 * the owner's controls. A read error is shown as an error message instead, and a busy cursor is
 * shown while this runs.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenListener2 implements ActionListener {
	final EnvironmentEditDialog owner;

	FileOpenListener2(EnvironmentEditDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Other commands are ignored.
		if (e.getActionCommand().equals(strings[0])) {
			File file = EnvironmentEditDialog.getOpenDialog(owner).getSelectedFile();
			// With no selection, nothing changes and the busy cursor is never started.
			if (file == null) return;
			file = FileHeaderReader.resolveShortcut(file);
			BusyCursor.start();
			FileReadResult result = FileUtil.readFile(file, CharsetUtil.getPreferredCharset());
			if (result.getError() != null) Dialogs.showErrorMessage(owner, strings[1] + result.getError());
			else {
				char[] chars = result.getChars();
				// Newlines are normalized in place within the first result.getLength() chars, and
				// the returned length limits the string built below.
				int length = StringUtils.normalizeNewlines(chars, result.getLength());
				Preferences.applyToControls(owner.owner.preferences, new String(chars, 0, length), EnvironmentEditDialog.getControls(owner));
			}
			BusyCursor.stop();
		}
	}

	/**
	 * Index 0 is the command that triggers loading, and index 1 is the prefix of the error
	 * message.
	 */
	private static String[] strings = {
		decode(toChars("")),
		decode(toChars("")),
	};

	private static char[] toChars(String str) {
		char[] ret = str.toCharArray();
		if (ret.length == 1) ret[0] ^= 0x14;
		return ret;
	}

	private static String decode(char[] temp) {
		for (int i = 0; i < temp.length; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 30; break;
				case 1: key = 125; break;
				case 2: key = 95; break;
				case 3: key = 82; break;
				default: key = 20; break;
			}
			temp[i] ^= key;
		}
		return new String(temp).intern();
	}
}
