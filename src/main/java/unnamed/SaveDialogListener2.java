/*
 * Handles the actions of a graph window's save dialog: every command but approve hides the dialog,
 * and approve saves the rows to the chosen file.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;

import javax.swing.JFileChooser;

/** Saves a graph window's rows when the file is chosen in its save dialog. */
class SaveDialogListener2 implements ActionListener {
    final GraphWindow window;

    SaveDialogListener2(GraphWindow window) {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e) {
        FileChooser chooser = window.saveDialog;
        // Nothing is done while the window has no save dialog.
        if (chooser == null) {
            return;
        }
        if (!JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
            chooser.setWindowVisible(false);
            return;
        }
        File file = chooser.getSelectedFile();
        if (file == null) {
            return;
        }
        // Without a chosen charset the platform default is used; a failed save leaves the dialog
        // open for another try.
        Charset charset = chooser.getSelectedCharset();
        if (window.saveToFile(file, charset == null ? Charset.defaultCharset() : charset, false, chooser.getDialog())) {
            chooser.setWindowVisible(false);
        }
    }
}
