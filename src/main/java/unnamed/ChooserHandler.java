/*
 * Listens to a project file chooser owned by a ProjectPickerDialog and acts only on the approve
 * command. It resolves a shortcut, opens the file through WindowManager and, when that succeeds,
 * hides the chooser, reloads the owner's list, selects the opened project unless it already
 * contains the owner's current file, then disposes the owner.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ChooserHandler implements ActionListener {

	final ProjectFileChooser chooser;
	final ProjectPickerDialog owner;

	private static String approveCommand = decrypt(toXorChars(""));

	ChooserHandler(ProjectPickerDialog pOwner, ProjectFileChooser pChooser) {
		owner = pOwner;
		chooser = pChooser;
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(approveCommand)) {
			File f = chooser.getSelectedFile();
			// No selection means nothing happens.
			if (f == null) {
				return;
			}
			f = FileHeaderReader.resolveShortcut(f);
			if (WindowManager.getInstance().openFile(f, chooser.getDialog(),
					true, true, true, true, false)) {
				chooser.setWindowVisible(false);
				owner.reloadList();
				Project p = Project.findByFile(f);
				// Without a project for the file the owner is left open.
				if (p == null) {
					return;
				}
				if (!p.containsFile(owner.currentFile)) {
					owner.list.setSelectedValue(p, true);
					owner.selected = p;
					owner.includeAll = owner.checkBox.isSelected();
				}
				owner.dispose();
			}
		}
	}

	// XOR encryption/decryption
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x52;
		}
		return chars;
	}
	private static String decrypt(char[] xorChars) {
		int len = xorChars.length;
		for (int i = 0; i < len; i++) {
			xorChars[i] ^= (i % 5 == 0) ? 0x22 : (i % 5 == 1) ? 0x07 : (i % 5 == 2) ? 0x3d : (i % 5 == 3) ? 0x61 : 0x52;
		}
		return new String(xorChars).intern();
	}
}
