/*
 * Opens an edit context menu for a combo box's text field: each dispatchResize call builds the
 * menu through EditMenuFactory with the combo's undo manager and shows it at the given point.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTextField;

class TextFieldPopupListener extends MouseHandlerBase {
    final JTextField textField;
    final EditableComboBox combo;

    TextFieldPopupListener(EditableComboBox comboBox, JTextField textField) {
        combo = comboBox;
        this.textField = textField;
    }

    @Override
    public void dispatchResize(Component target, int x, int y) {
        EditMenuFactory.attach(textField, combo.undoManager).show(textField, x, y);
    }
}
