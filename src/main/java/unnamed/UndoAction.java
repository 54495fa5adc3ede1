/*
 * Action that, when fired, calls redo on the undo manager, but only if the text component is
 * editable and the manager reports that a redo is possible; otherwise it does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class UndoAction extends AbstractAction {
    final JTextComponent textComponent;
    final UndoManager undoManager;

    UndoAction(JTextComponent component, UndoManager manager) {
        super();

        this.textComponent = component;
        this.undoManager = manager;
    }

    public void actionPerformed(ActionEvent event) {
        if (this.textComponent.isEditable() && this.undoManager.canRedo()) {
            this.undoManager.redo();
        }
    }
}
