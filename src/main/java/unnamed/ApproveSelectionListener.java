/*
 * Handles an action from the window manager's file dialog. When the event carries the approve
 * command, or the dialog reports approval, it takes the selected file and, in shortcut mode,
 * resolves it through FileHeaderReader. It then opens the file through ActionPanel.openFile with
 * the dialog's mode and options. A non-null result hides the dialog and clears its selection,
 * unless the dialog is set to stay open.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class ApproveSelectionListener implements ActionListener {
    final WindowManager windowManager;
    /**
     * Built once at class load by passing a literal through xorToChars and then xorToString, and
     * compared with each event's action command.
     */
    private static String approveCommand = xorToString(xorToChars(""));

    ApproveSelectionListener(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent event) {
        // Either condition is enough, and isApproved is only called when the command does not
        // match.
        if (event.getActionCommand().equals(approveCommand) || windowManager.fileDialog.isApproved()) {
            File selectedFile = windowManager.fileDialog.getSelectedFile();
            // With no selection there is nothing to open, so the dialog is left as it is.
            if (selectedFile == null) {
                return;
            }
            if (windowManager.fileDialog.isShortcut()) {
                selectedFile = FileHeaderReader.resolveShortcut(selectedFile);
            }
            int mode = windowManager.fileDialog.getMode();
            // Bits 1 and 2 are always set and bit 4 is added in shortcut mode, so the value is 3
            // or 7.
            int flags = 1 | (windowManager.fileDialog.isShortcut() ? 4 : 0) | 2;
            Object result = ActionPanel.openFile(selectedFile.getAbsolutePath(), mode, flags, windowManager.fileDialog, 0L, windowManager.fileDialog.getOptions(), -1);
            // A null result leaves the dialog visible with its selection, so another attempt can
            // be made.
            if (result != null && !windowManager.fileDialog.isKeptOpen()) {
                windowManager.fileDialog.setWindowVisible(false);
                windowManager.fileDialog.setSelectedFile(null);
            }
        }
    }

    /**
     * Only a one-character string is changed here, by XOR with 12; longer strings pass through
     * unchanged.
     */
    private static char[] xorToChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 12;
        }
        return chars;
    }

    /**
     * XORs each character in place with a mask picked by index mod 5, so index 0 uses 42 and index
     * 6 uses 90, then returns the interned result.
     */
    private static String xorToString(char[] buffer) {
        int length = buffer.length;
        for (int i = 0; length > i; i++) {
            char ch = buffer[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 42;
                    break;
                case 1:
                    mask = 90;
                    break;
                case 2:
                    mask = 20;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 12;
                    break;
            }
            buffer[i] = (char) (ch ^ mask);
        }
        return new String(buffer).intern();
    }
}
