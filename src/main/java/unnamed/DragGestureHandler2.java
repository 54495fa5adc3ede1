/*
 * Starts a drag when a drag gesture is recognized, using the shared handler for the dragged model,
 * cursor, image and listener. The gesture origin is mapped to a model through the handler's
 * callback, and that model is stored on the handler before the drag begins.
 */
package unnamed;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

class DragGestureHandler2
implements DragGestureListener {
	final DragSourceHandler handler;

	DragGestureHandler2(DragSourceHandler dragSourceHandler) {
		this.handler = dragSourceHandler;
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent dragGestureEvent) {
		InputEvent triggerEvent = dragGestureEvent.getTriggerEvent();
		// Mask 4 is InputEvent.BUTTON3_MASK (the same bit as META_MASK), so right-button or meta
		// mouse gestures never start a drag.
		if (triggerEvent instanceof MouseEvent && (triggerEvent.getModifiers() & 4) != 0) {
			return;
		}
		// The model is written to the shared handler; a null result means nothing can be dragged
		// at the origin, so no drag starts.
		this.handler.model = this.handler.callback.modelAt(dragGestureEvent.getDragOrigin());
		if (this.handler.model == null) {
			return;
		}
		try {
			this.handler.dropAction = dragGestureEvent.getDragAction();
			Toolkit toolkit = dragGestureEvent.getComponent().getToolkit();
			// Where the platform flag is set, the overload with a drag image at offset (0, 0) is
			// used; otherwise only a cursor is supplied.
			if (AwtSwingUtils.usesPlatformFlag()) {
				dragGestureEvent.startDrag(this.handler.getCursor(toolkit), DragSourceHandler.getDragImage(toolkit), new Point(0, 0), DragSourceHandler.newTransferable(this.handler, this.handler.model), this.handler.dragListener);
			} else {
				dragGestureEvent.startDrag(this.handler.getCursor(toolkit), DragSourceHandler.newTransferable(this.handler, this.handler.model), this.handler.dragListener);
			}
		}
		catch (InvalidDnDOperationException invalidDnDOperationException) {
			// the drag cannot be started now; the gesture is ignored
		}
	}
}
