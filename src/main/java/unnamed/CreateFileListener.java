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
        final OptionsDialog owner;

        CreateFileListener(OptionsDialog owner, JTextField nameField) {
            super();
            this.owner = owner;
            this.nameField = nameField;
        }

        public void actionPerformed(ActionEvent event) {
            if (event.getActionCommand().equals(labels[1])) {
                File f= owner.preferences.primaryPanel.getSelectedFile();
                if (f == null) return;
                if (!FileValidator.check(owner.preferences.primaryPanel, f)) {
                    return;
                }

                String name = nameField.getText().trim();
                if (name.equals("")) {
                    Dialogs.showMessage(owner.preferences.primaryPanel,
                            labels[0]);
                    return;
                }

                String text = owner.exportToXml(owner.preferences.primaryPanel, name);
                if (FileUtil.write(f, CharsetUtil.getPreferredCharset(), false,
                        text, true, true, owner.preferences.primaryPanel)) {
                    owner.preferences.primaryPanel.setActive(false);
                    FileRemover.handle(f);
                }
            }
        }

        private static char[] decodeChars(String s) {
            char[] chars = s.toCharArray();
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
