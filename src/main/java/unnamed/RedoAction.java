package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * A text action that calls undo on the UndoManager when the component is editable and canUndo
 * reports true; otherwise it does nothing.
 */
class RedoAction extends AbstractAction
{
	final JTextComponent component;
	final UndoManager undoManager;

	RedoAction(JTextComponent component, UndoManager undoManager)
	{
		super();
		this.component = component;
		this.undoManager = undoManager;
	}

	public void actionPerformed(ActionEvent actionEvent)
	{
		// A component that is not editable ignores the action even while edits are pending.
		if(component.isEditable() && undoManager.canUndo())
			undoManager.undo();
	}
}
