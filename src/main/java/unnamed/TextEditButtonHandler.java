package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The buttons of the dialog that renames a viewer: the default button gives the viewer the
 * text typed (if it changed), any other closes the dialog as it is.
 */
class TextEditButtonHandler implements ActionListener {
    final TextEditDialog dialog;

    TextEditButtonHandler(TextEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        JDialog window = TextEditDialog.getDialog(dialog);
        // Only the default button applies the text; any other source just closes the dialog.
        if (window != null && event.getSource() == window.getRootPane().getDefaultButton()) {
            String text = TextEditDialog.getTextField(dialog).getText();
            // Unchanged text is not passed on, so the label is set only after a real edit.
            if (!text.equals(TextEditDialog.getText(dialog))) {
                TextEditDialog.getEditor(dialog).setLabel(text);
            }
        }
        // The dialog closes in every case, also when there is no window.
        dialog.close();
    }
}
