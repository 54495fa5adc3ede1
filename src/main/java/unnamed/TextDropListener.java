package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

/**
 * Takes text dragged onto a text field (copying it) and hands it to its TextDropHandler; with
 * exclusive set, the text goes where it is dropped, else where the caret is.
 */
class TextDropListener implements DropTargetListener {
    private TextDropHandler handler;
    private boolean exclusive;

    TextDropListener(TextDropHandler handler, boolean exclusive) {
        this.handler = handler;
        this.exclusive = exclusive;
    }

    public void dragEnter(DropTargetDragEvent event) {
        check(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        check(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        check(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    private void check(DropTargetDragEvent event) {
        if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.acceptDrag(DnDConstants.ACTION_COPY);
        } else {
            event.rejectDrag();
        }
    }

    public void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            event.rejectDrop();
            return;
        }
        event.acceptDrop(DnDConstants.ACTION_COPY);
        Object text = TransferUtil.read(event.getTransferable(), DataFlavor.stringFlavor);
        if (text instanceof String) {
            handler.insert((String) text, event.getLocation(), exclusive);
            event.dropComplete(true);
        } else {
            event.dropComplete(false);
        }
    }
}
