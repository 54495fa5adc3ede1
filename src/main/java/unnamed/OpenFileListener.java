/*
 * Handles one chooser command: it resolves shortcuts, opens the selected file through ActionPanel
 * with the chooser's charset, and on success closes the chooser and refreshes the view.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

class OpenFileListener implements ActionListener {
    final ActionPanel actionPanel;
    private static String lookupKey = decodeString(decodeChars(""));

    OpenFileListener(ActionPanel actionPanel) {
        this.actionPanel = actionPanel;
    }

    public void actionPerformed(ActionEvent event) {
        // Every other action command is ignored.
        if (event.getActionCommand().equals(lookupKey)) {
            File selectedFile = actionPanel.fileChooser.getSelectedFile();
            // With no selection the handler ends before the busy cursor is shown, so no hide is
            // needed.
            if (selectedFile == null) {
                return;
            }
            BusyCursor.show();
            // A shortcut is swapped for the file it resolves to before opening, and the shortcut
            // flag is still passed to openFile.
            if (actionPanel.fileChooser.isShortcut()) {
                selectedFile = FileHeaderReader.resolveShortcut(selectedFile);
            }
            if (ActionPanel.openFile(actionPanel, selectedFile, true,
                actionPanel.fileChooser.isShortcut(), actionPanel.fileChooser,
                true, true, actionPanel.fileChooser.getSelectedCharset(), false, true)) {
                // Only a successful open hides the chooser and clears its selection; on failure
                // the chooser stays open with the same file selected.
                actionPanel.fileChooser.setDialogVisible(false);
                actionPanel.fileChooser.setSelectedFile(null);
                actionPanel.updateView();
            }
            // Reached on both outcomes and pairs with the show call above.
            BusyCursor.hide();
        }
    }

    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x70;
        }
        return c;
    }
    private static String decodeString(char[] c) {
        for (int i = 0, j = c.length; i < j; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 89;
                    break;
                case 2:
                    key = 57;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 112;
                    break;
            }
            c[i] = (char)(c[i] ^ key);
        }
        return new String(c).intern();
    }
}
