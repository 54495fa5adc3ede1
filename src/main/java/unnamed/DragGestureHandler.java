/*
 * Starts a drag of the items that handler.listener supplies, wrapped in a FileListTransferable,
 * whenever the platform recognizes a drag gesture on the component.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

class DragGestureHandler
    implements DragGestureListener {

    final DragDropHandler handler;

    DragGestureHandler(DragDropHandler handler) {
        this.handler = handler;
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        InputEvent trigger = event.getTriggerEvent();
        // Gestures made with the right button (BUTTON3) start no drag.
        if ((trigger instanceof MouseEvent) && (trigger.getModifiers() & MouseEvent.BUTTON3_MASK) != 0) return;
        List list = handler.listener.getDragItems();
        // A null or empty item list starts nothing.
        if (list != null && list.size() > 0) {
            try {
                // With the platform flag set, the drag carries the image from
                // AwtSwingUtils.getBlankCursorImage at offset 0,0; otherwise no image. A null
                // cursor leaves the choice of drag cursors to DragSource.
                if (AwtSwingUtils.usesPlatformFlag()) {
                    event.startDrag(null,
                                    AwtSwingUtils.getBlankCursorImage(event.getComponent().getToolkit()),
                                    new Point(0, 0),
                                    new FileListTransferable(handler, list),
                                    null);
                } else {
                    event.startDrag(null,
                                    new FileListTransferable(handler, list),
                                    null);
                }
            } catch (InvalidDnDOperationException ignore) {}

        }
    }

}
