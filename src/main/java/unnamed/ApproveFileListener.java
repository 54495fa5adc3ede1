/*
 * Saves a project to the file chosen in a ProjectFileChooser when its approve command arrives. It
 * takes the selected file and stops if there is none or FileValidator.checkFile rejects it. It
 * then asks Dialogs.confirm, and only when Project.saveState succeeds does it record the file in
 * Project.savedFile and hide the chooser. The command string is built at class load by the same
 * XOR helpers.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveFileListener implements ActionListener {

	final ProjectFileChooser chooser;
	final Project defaultProject;
	final Frame frame;

	private static String approveCommand = decodeChars(toXorChars(""));

	ApproveFileListener(ProjectFileChooser chooser, Project defaultProject, Frame frame) {
		this.chooser = chooser;
		this.defaultProject = defaultProject;
		this.frame = frame;
	}

	public void actionPerformed(ActionEvent event) {

		// Events with any other command do nothing.
		if (event.getActionCommand().equals(approveCommand)) {
			File file = chooser.getSelectedFile();
			if (file == null)
				return;
			if (!FileValidator.checkFile(chooser, file)) {
				return;
			}
			if (Dialogs.confirm(chooser, file)) {
				// A failed save leaves savedFile unchanged and the chooser still visible.
				if (Project.saveState(defaultProject, file, frame)) {
					Project.savedFile = file;
					chooser.setDialogVisible(false);
				}
			}
		}

	}

	private static char[] toXorChars(String chars) {
		char[] charArray = chars.toCharArray();
		if (charArray.length == 1) {
			charArray[0] ^= 0x4a;
		}
		return charArray;
	}

	private static String decodeChars(char[] array) {
		char[] arr = array;
		for (int i = 0; i < arr.length; ++i) {
			// Keys cycle by index modulo 5, so index 5 reuses the key of case 0.
			switch (i % 5) {
				case 0:
					arr[i] = (char) (arr[i] ^ 105);
					break;
				case 1:
					arr[i] = (char) (arr[i] ^ 60);
					break;
				case 2:
					arr[i] = (char) (arr[i] ^ 95);
					break;
				case 3:
					arr[i] = (char) (arr[i] ^ 30);
					break;
				default:
					arr[i] = (char) (arr[i] ^ 74);
					break;
			}
		}
		return new String(arr).intern();
	}

}
