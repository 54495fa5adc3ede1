package unnamed;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

/**
 * Starts dragging the row under the mouse of a {@link DragController}'s
 * component: the transfer holds the row's index and the component, so a drop
 * on the same component moves the row there.
 */
class RowDragGestureListener implements DragGestureListener {
    final DragController controller;

    RowDragGestureListener(DragController controller) {
        this.controller = controller;
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        InputEvent trigger = event.getTriggerEvent();
        // A drag made with the third mouse button held never starts.
        if ((trigger instanceof MouseEvent) && (trigger.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
        int index = controller.owner.indexAt(event.getDragOrigin());
        // A negative index means no row lies under the drag origin.
        if (index < 0) return;
        try {
            // A null cursor lets the drag machinery pick its default drag cursor.
            event.startDrag(null, new NodeTransferable(index, controller.owner), controller.dragListener);
        } catch (InvalidDnDOperationException ignore) {
            // the drag cannot start now; the gesture is ignored
        }
    }
}
