/*
 * Reacts to an action whose command matches a constant decoded once at class load: it reads the
 * file selected in the owner's chooser, writes its absolute path into the owner's combo and then
 * hides the chooser. The constant is built by toKeyedChars and then decodeString.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileSelectListener
		implements ActionListener {

	final BrowseListener browse;

        /**
         * Decoded during static initialization, before any event can arrive, and interned so equal
         * text shares one instance.
         */
        private static String command = decodeString(toKeyedChars(""));

	FileSelectListener(BrowseListener browse) {
		this.browse = browse;
	}

	/**
	 * Action performed when the file chooser fires the matching command.
	 */
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals(command)) {
			File file = this.browse.owner.chooser.getSelectedFile();
			// A null selection leaves both the combo and the chooser untouched.
			if (file == null)
				return;

			// update file in appropriate combo box
			this.browse.owner.combo.setText(file.getAbsolutePath());

			// hide file chooser
			this.browse.owner.chooser.setWindowVisible(false);
		}
	}

        /** Single characters are pre-masked before the main XOR pass. */
        private static char[] toKeyedChars(String s) {
                char[] chars = s.toCharArray();
                if (chars.length == 1) {
                        // Only a one-character input gets this extra XOR, on top of its position-0
                        // key in decodeString.
                        chars[0] ^= 0xb;
                }
                return chars;
        }

        /** XOR-decodes the command string with a repeating five-value key. */
        private static String decodeString(char[] data) {
                for (int i = 0; i < data.length; i++) {
                        int key;
                        // The key cycles by position: index 7 gives 7 % 5 = 2, so key 18.
                        switch (i % 5) {
                                case 0:
                                        key = 47;
                                        break;
                                case 1:
                                        key = 50;
                                        break;
                                case 2:
                                        key = 18;
                                        break;
                                case 3:
                                        key = 2;
                                        break;
                                default:
                                        key = 11;
                                        break;
                        }
                        data[i] = (char) (data[i] ^ key);
                }
                return new String(data).intern();
        }
        
}
