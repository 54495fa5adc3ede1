/*
 * When dispatchResize is invoked, it shows the edit menu from EditMenuFactory.attach for this text
 * component and undo manager at the given coordinates relative to the text component.
 */
package unnamed;

import java.awt.Component;

import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

class UndoMouseListener extends MouseHandlerBase {

	final JTextComponent textComponent;

	final UndoManager undoManager;

	UndoMouseListener(JTextComponent textComponent, UndoManager undoManager) {
		this.textComponent = textComponent;
		this.undoManager = undoManager;
	}

	public void dispatchResize(Component comp, int x, int y) {
		EditMenuFactory.attach(textComponent, undoManager).show(textComponent, x, y);
	}

}
