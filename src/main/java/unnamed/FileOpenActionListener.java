/*
 * Handles approval in a FileChooserDialog. When the event carries the open command, or its source
 * reports approval, the selected file is checked with FileValidator. The export request's content
 * is then saved to it through PrintExporter while a busy cursor is shown. The dialog is hidden
 * only when the save succeeds.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileOpenActionListener implements ActionListener {
    private ExportRequest request;
    /**
     * Computed at class load and compared with each event's action command.
     */
    private static String openCommand = xorToString(xorToChars(""));

    FileOpenActionListener(ExportRequest request) {
        this.request = request;
    }

    public void actionPerformed(ActionEvent event) {
        // The event source is cast to FileChooserDialog, so this listener must only be attached to
        // such a dialog.
        if (event.getActionCommand().equals(openCommand) || ((FileChooserDialog) event.getSource()).isApproved()) {
            FileChooserDialog source = (FileChooserDialog) event.getSource();
            File selectedFile = source.getSelectedFile();
            if (selectedFile == null) {
                return;
            }
            // A file rejected by checkFile leaves the dialog open, and the cursor never changes.
            if (!FileValidator.checkFile(source, selectedFile)) {
                return;
            }
            // The busy cursor brackets the save, and hide is called whether saveFile returns true
            // or false.
            BusyCursor.show();
            boolean success = PrintExporter.saveFile(ExportRequest.getFormat(request), selectedFile, source, true, ExportRequest.getPrefs(request), ExportRequest.getPanel(request), ExportRequest.getTitle(request));
            if (success) {
                // On failure the dialog stays up so another file can be chosen.
                source.setWindowVisible(false);
            }
            BusyCursor.hide();
        }
    }

    /**
     * Only a one-character string is changed here, by XOR with 46.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 46;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5 and interns the result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 68;
                    break;
                case 2:
                    mask = 6;
                    break;
                case 3:
                    mask = 75;
                    break;
                default:
                    mask = 46;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }
}
