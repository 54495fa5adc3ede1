/*
 * Bundles a text component with an UndoManager in package-visible fields.
 */
package unnamed;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class UndoContext {
    JTextComponent textField;
    UndoManager undoManager;

    UndoContext(JTextComponent editor, UndoManager undoManager) {
        this.textField = editor;
        this.undoManager = undoManager;
    }
}
