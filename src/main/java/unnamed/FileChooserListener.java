/*
 * Handles file chooser actions for one EntryEditDialog. On the expected command it copies the
 * selected file's absolute path into the dialog's name field or value field, then hides the
 * chooser. The dialog's folderMode, which is set by the last browse press, chooses the field.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class FileChooserListener
implements ActionListener {
    
    /*
     * INTERFACE ActionListener
     */
    /**
     * Called when the file chooser fires an action.
     */
    public void actionPerformed(ActionEvent actionEvent_) {
        // Any other action command is ignored and leaves the chooser open.
        if (actionEvent_.getActionCommand().equals(text)) {
            // only the matching action command is handled
            File file = dialog.settingsEditor.fileChooser.getSelectedFile();
            if (file == null) {
                // nothing selected
                return;
            }
            // If folderMode is false, the name field's browse button was pressed. If it is true,
            // the value field's button was pressed.
            if (!EntryEditDialog.folderModeOf(dialog)) {
                EntryEditDialog.nameFieldOf(dialog).setText(file.getAbsolutePath());
            }
            else {
                EntryEditDialog.valueFieldOf(dialog).setText(file.getAbsolutePath());
            }
            // The chooser is hidden only after a path is stored. With no selection it stays open.
            dialog.settingsEditor.fileChooser.setWindowVisible(false);
        }
    }
    
    final EntryEditDialog dialog;
    
    FileChooserListener(EntryEditDialog dialog) {
        this.dialog = dialog;
    }

    private static char[] decodeChars(String string) {
        char[] data = string.toCharArray();
        if (data.length == 1)
            data[0] ^= 0x15;
        return data;
    }

    private static String decodeString(char[] data) {
        StringBuilder out = new StringBuilder(data.length);
        for (int i = 0, limit = data.length; i < limit; i++) {
            char c = data[i];
            switch (i % 5) {
            case 0: c ^= 'C'; break;
            case 1: c ^= '\u001f'; break;
            case 2: c ^= 'u'; break;
            case 3: c ^= '~'; break;
            default: c ^= '\u0015'; break;
            }
            out.append(c);
        }
        return out.toString().intern();
    }

    private static String text = decodeString(decodeChars(""));
}
