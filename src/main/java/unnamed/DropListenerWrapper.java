package unnamed;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Hands the drag and drop events of a view to another listener; while it is
 * not enabled, drags and drops are refused.
 */
class DropListenerWrapper implements DropTargetListener {
    private final DropTargetListener target;
    private final boolean enabled;

    DropListenerWrapper(DropTargetListener target, boolean enabled) {
        this.target = target;
        this.enabled = enabled;
    }

    public void dragEnter(DropTargetDragEvent e) {
        if (enabled) {
            target.dragEnter(e);
        } else {
            e.rejectDrag();
        }
    }

    public void dragOver(DropTargetDragEvent e) {
        if (enabled) {
            target.dragOver(e);
        } else {
            e.rejectDrag();
        }
    }

    public void dropActionChanged(DropTargetDragEvent e) {
        if (enabled) {
            target.dropActionChanged(e);
        } else {
            e.rejectDrag();
        }
    }

    public void dragExit(DropTargetEvent e) {
        target.dragExit(e);
    }

    public void drop(DropTargetDropEvent e) {
        if (enabled) {
            target.drop(e);
        } else {
            e.rejectDrop();
        }
    }
}
