/*
 * Handles an action that writes generated text to a file chosen elsewhere. Only the command equal
 * to labels[1] is acted on. The file comes from the owner's primaryPanel selection and must pass
 * FileValidator.checkFile, and a non-blank name must have been entered, otherwise a message is
 * shown. The owner's exportToXml builds the text, which is saved in the preferred charset. Only
 * when saving succeeds is the window hidden and the file handed to FileRemover.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

    /**
     * On its command, writes the content for the entered name to the
     * selected file.
     */
    class CreateFileListener implements ActionListener {
        final JTextField nameField;
        final ConfigEditor owner;

        CreateFileListener(ConfigEditor owner, JTextField nameField) {
            super();
            this.owner = owner;
            this.nameField = nameField;
        }

        public void actionPerformed(ActionEvent event) {
            // Any other command falls through with no effect.
            if (event.getActionCommand().equals(labels[1])) {
                File f= owner.owner.primaryPanel.getSelectedFile();
                if (f == null) return;
                if (!FileValidator.checkFile(owner.owner.primaryPanel, f)) {
                    return;
                }

                // Because the name is trimmed, a name made only of spaces counts as empty and is
                // rejected.
                String name = nameField.getText().trim();
                if (name.equals("")) {
                    Dialogs.showMessage(owner.owner.primaryPanel,
                            labels[0]);
                    return;
                }

                String text = owner.exportToXml(owner.owner.primaryPanel, name);
                // The steps that hide the window and call FileRemover run only when this returns
                // true, so a false result leaves the window open and the file untouched.
                if (FileUtil.saveStringWithDialog(f, CharsetUtil.getPreferredCharset(), false,
                        text, true, true, owner.owner.primaryPanel)) {
                    owner.owner.primaryPanel.setWindowVisible(false);
                    FileRemover.handle(f);
                }
            }
        }

        private static char[] decodeChars(String s) {
            char[] chars = s.toCharArray();
            // A single-character input gets one extra XOR before decodeString applies its
            // five-value cycle by position.
            if (chars.length == 1) chars[0] ^= 9;
            return chars;
        }

        private static String decodeString(char[] chars) {
            for (int i = 0, n = chars.length; i < n; ++i) {
                int xor;
                switch (i % 5) {
                    case 0: xor = 41; break;
                    case 1: xor = 2; break;
                    case 2: xor = 47; break;
                    case 3: xor = 107; break;
                    default: xor = 9; break;
                }
                chars[i] ^= xor;
            }
            return new String(chars).intern();
        }

        private static String[] labels = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
        };
    }
