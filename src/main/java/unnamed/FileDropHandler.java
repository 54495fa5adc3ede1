/*
 * Listens for drag-and-drop on a window target and hands each drop to the window manager. Drags
 * are re-checked on enter, on each move and on each action change. The drop index is read from the
 * manager's per-host map, keyed by this handler's drag host.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class FileDropHandler implements DropTargetListener {
    final DragHost dragHost;
    final WindowManager windowManager;

    FileDropHandler(WindowManager windowManager, DragHost dragHost) {
        this.windowManager = windowManager;
        this.dragHost = dragHost;
    }

    // accepts only file lists offered for copying
    private void updateDragAction(DropTargetDragEvent event) {
        // Bit 1 of the source actions is the copy action, and acceptDrag(1) asks for a copy; a
        // move-only drag or any other data is rejected.
        if(event.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && (event.getSourceActions() & 1) != 0) {
            event.acceptDrag(1);
        } else {
            event.rejectDrag();
        }

    }

    public void dragEnter(DropTargetDragEvent event) {
        this.updateDragAction(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        this.updateDragAction(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        this.updateDragAction(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        // The host needs an entry in dropIndexes; without one, index is null and unboxing it
        // throws NullPointerException.
        Integer index = (Integer)this.windowManager.dropIndexes.get(this.dragHost);
        this.windowManager.handleDrop(event, index.intValue());
    }
}
