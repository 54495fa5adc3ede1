/*
 * Passes the drag events of one DragSourceHandler back to it. Entering or moving over a target
 * marks a drop as allowed and lets the handler update the cursor. Leaving a target marks it as not
 * allowed and puts the handler's own cursor back. The end of the drag goes to the handler's drop
 * code.
 */
package unnamed;

import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

/** Follows a drag started by a DragSourceHandler: sets its cursor and ends the drop. */
class DragSourceTracker implements DragSourceListener
{
	final DragSourceHandler handler;

	DragSourceTracker(DragSourceHandler handler)
	{
		this.handler = handler;
	}

	public void dragEnter(DragSourceDragEvent event)
	{
		handler.dropAllowed = true;
		DragSourceHandler.onDragOver(handler, event);
	}

	public void dragOver(DragSourceDragEvent event)
	{
		handler.dropAllowed = true;
		DragSourceHandler.onDragOver(handler, event);
	}

	public void dropActionChanged(DragSourceDragEvent event)
	{
		// A change of drop action leaves dropAllowed as it was; only the cursor follows the
		// change.
		DragSourceHandler.onDragOver(handler, event);
	}

	public void dragExit(DragSourceEvent event)
	{
		handler.dropAllowed = false;
		// The cursor is cleared before the handler's own cursor is set, so the context takes it
		// anew.
		event.getDragSourceContext().setCursor(null);
		event.getDragSourceContext().setCursor(handler.getCursor(event.getDragSourceContext().getComponent().getToolkit()));
	}

	public void dragDropEnd(DragSourceDropEvent event)
	{
		DragSourceHandler.onDrop(handler, event);
	}
}
