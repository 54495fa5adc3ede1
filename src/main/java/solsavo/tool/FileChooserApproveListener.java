package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FileChooserApproveListener
	implements ActionListener {

	final FileChooser chooser;

        private static String command = decodeString(toKeyedChars(""));

	FileChooserApproveListener(FileChooser chooser) {
		this.chooser = chooser;
	}

	/**
	 * Action performed when the file chooser fires the matching command.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(command)) {
			chooser.selectedFile = chooser.dialog.getSelectedFile();

			if (chooser.listener != null) {
				// A listener is registered: call its fileChosen method.
				chooser.listener.fileChosen(chooser.selectedFile);
			}
			else {
				// No listener. If a file was selected, then
				// hide the dialog.
				if (chooser.selectedFile != null)
					chooser.dialog.setWindowVisible(false);
			}
		}
	}

        /** Single characters are pre-masked before the main XOR pass. */
        private static char[] toKeyedChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length == 1) {
                        chars[0] ^= 0x4a;
                }
                return chars;
        }

        /** XOR-decodes the command string with a repeating five-value key. */
        private static String decodeString(char[] data) {
                for (int i = 0; i < data.length; i++) {
                        int key;
                        switch (i % 5) {
                                case 0:
                                        key = 8;
                                        break;
                                case 1:
                                        key = 46;
                                        break;
                                case 2:
                                        key = 81;
                                        break;
                                case 3:
                                        key = 47;
                                        break;
                                default:
                                        key = 74;
                                        break;
                        }
                        data[i] = (char) (data[i] ^ key);
                }
                return new String(data).intern();
        }
        
}
