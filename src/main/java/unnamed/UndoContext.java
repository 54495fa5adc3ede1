package unnamed;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class UndoContext {
    private JTextComponent editor;
    private UndoManager undoManager;

    UndoContext(JTextComponent editor, UndoManager undoManager) {
        this.editor = editor;
        this.undoManager = undoManager;
    }
}
