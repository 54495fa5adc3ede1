/*
 * Reacts to an approve action from the owner's secondary panel. When the event's command matches
 * approveCommand and a file is selected, it asks the editor to load that file. The panel's window
 * is hidden and the editor's slots refreshed only if the load succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveActionListener implements ActionListener {

    final ConfigEditor editor;

    ApproveActionListener(ConfigEditor cfgedit) {
        editor = cfgedit;
    }

    public void actionPerformed(ActionEvent actionevent) {
        // Events with any other action command are ignored.
        if(actionevent.getActionCommand().equals(approveCommand)) {
            File file = editor.owner.secondaryPanel.getSelectedFile();
            // With no file selected, nothing is loaded and the window stays open.
            if(file == null) {
                return;
            }
            // A failed load leaves the window visible and the slots untouched.
            if (editor.loadFromFile(file, editor.owner.secondaryPanel)) {
                editor.owner.secondaryPanel.setWindowVisible(false);
                editor.refreshSlots();
            }
       }
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(char[] byteString) {
        int stringSize, keySize = 5;
        char[] encryptionKeys = new char[] { 0x3B, 0x60, 0x27, 0x34, 0x3F, };
        stringSize = byteString.length;
        for (int stringIndex = 0; stringIndex < stringSize; ++stringIndex) {
            // The key index wraps every five characters, so character 7 uses encryptionKeys[2].
            byteString[stringIndex] = (char)(byteString[stringIndex] ^ encryptionKeys[stringIndex % keySize]);
        }
        return new String(byteString).intern();
    }
    private static char[] decodeChars(String hexString) {
        char[] header = hexString.toCharArray();
        if(header.length == 1)
            header[0] ^= 0x3F;
        return header;
    }

    private static String approveCommand = decodeString(decodeChars(""));
}
