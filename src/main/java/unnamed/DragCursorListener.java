/*
 * Sets the cursor during a drag started by its owner. It shows the no-drop cursor when the pointer
 * leaves a target or no drop action is possible, and the default cursor otherwise. Enter and over
 * events share one update, while drop end and action changes are ignored, so a changed action
 * shows at the next over event.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;

class DragCursorListener implements DragSourceListener {

    final DragController owner;

    DragCursorListener(DragController owner) {
        this.owner = owner;
    }

    public void dragDropEnd(DragSourceDropEvent evt) {
    }

    public void dragEnter(DragSourceDragEvent evt) {
        updateCursor(evt);
    }

    public void dragExit(DragSourceEvent evt) {
        evt.getDragSourceContext().setCursor(DragSource.DefaultCopyNoDrop);
    }

    public void dragOver(DragSourceDragEvent evt) {
        updateCursor(evt);
    }

    public void dropActionChanged(DragSourceDragEvent evt) {
    }

    /**
     * change the drag cursor
     */
    private void updateCursor(DragSourceDragEvent evt) {
        // ACTION_NONE means the current target takes no drop at this point.
        evt.getDragSourceContext().setCursor(
                evt.getDropAction() == DnDConstants.ACTION_NONE
                        ? DragSource.DefaultCopyNoDrop : Cursor.getDefaultCursor());
    }
}
