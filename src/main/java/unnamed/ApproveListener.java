/*
 * Responds to actions from the shared IconExportDialog.exportDialog. On the approve command it
 * takes the selected file and runs IconExportDialog.generateIcons on it, and it hides the dialog
 * only if that call returns true. The command text is built once at class load by passing a
 * literal through decodeChars and then decodeString.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveListener implements ActionListener {


    /**
     * Compared with equals in actionPerformed, so any other action command is ignored.
     */
    private static String approveCommand = decodeString(decodeChars(""));


    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(approveCommand)) {
            File file = IconExportDialog.exportDialog.getSelectedFile();
            // With no selected file, the dialog stays open and nothing else happens.
            if (file == null) {
                return;
            }
            // When generateIcons returns false, the dialog stays visible.
            if (IconExportDialog.generateIcons(IconExportDialog.exportDialog, file)) {
                IconExportDialog.exportDialog.setWindowVisible(false);
            }
        }
    }


    /**
     * A one-character input has that character XORed with 'A' before decodeString runs; input of
     * any other length passes through unchanged.
     */
    private static char[] decodeChars(String value) {
        char chars[] = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 'A';
        }
        return chars;
    }

    /**
     * XORs each char in place with a key picked by index mod 5. For example, index 7 gives 7 % 5 =
     * 2 and so mask '\017'. The result is interned, so equal texts share one String instance.
     */
    private static String decodeString(char[] value) {
        char[] chars = value;
        int length = chars.length;
        for (int index = 0; index < length; index++) {
            int i = index;
            char local = chars[i];
            int position = i % 5;
            char mask;
            switch (position) {
                case 0:
                    mask = 'V';
                    break;
                case 1:
                    mask = '0';
                    break;
                case 2:
                    mask = '\017';
                    break;
                case 3:
                    mask = '\033';
                    break;
                default:
                    mask = 'A';
            }
            chars[i] = ((char) (local ^ mask));
        }

        return new String(chars).intern();
    }
}
