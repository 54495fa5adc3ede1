/*
 * Accepts drags and drops of NodeTransferHolder data onto a drop area. Three checks run on every
 * enter, over and action change: a supported flavor, a location inside the area, and a copy or
 * move action. Any failure rejects the drag. The checks run again on drop, where a passing drop is
 * read and handed to the area.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class FlavorDropListener implements DropTargetListener {

    private static FlavorAcceptor acceptor = new AnyFlavorAcceptor();

    private DropArea area;

    public FlavorDropListener(DropArea area) {
        this.area = area;
    }

    public static FlavorAcceptor getAcceptor() {
        return acceptor;
    }

    /**
     * When all checks pass, the event is left untouched and no explicit acceptDrag is made.
     */
    private void updateDropAction(DropTargetDragEvent event) {
        if (!event.isDataFlavorSupported(NodeTransferHolder.getFlavor())) {
            event.rejectDrag();
            return;
        }
        if (!area.contains(event.getLocation())) {
            event.rejectDrag();
            return;
        }
        if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
            event.rejectDrag();
            return;
        }
    }

    public void dragEnter(DropTargetDragEvent event) {
        updateDropAction(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        updateDropAction(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        updateDropAction(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        if (!event.isDataFlavorSupported(NodeTransferHolder.getFlavor())) {
            event.rejectDrop();
            return;
        }
        if (!area.contains(event.getLocation())) {
            event.rejectDrop();
            return;
        }
        if ((event.getDropAction() & DnDConstants.ACTION_COPY_OR_MOVE) == 0) {
            event.rejectDrop();
            return;
        }
        // The drop has to be accepted before the transferable is read.
        event.acceptDrop(event.getDropAction());
        Object value = TransferUtil.read(event.getTransferable(), NodeTransferHolder.getFlavor());
        if (value instanceof NodeTransferHolder) {
            NodeTransferHolder transferHolder = (NodeTransferHolder) value;
            // The node is activated when it has no target or when the action is a copy; a move of
            // a node that already has a target skips activation.
            if (transferHolder.getNode().getTarget() == null ||
                    event.getDropAction() == DnDConstants.ACTION_COPY) {
                transferHolder.getNode().activate();
            }
            area.handleDrop(
                    transferHolder.getNode(), event.getLocation());
            event.dropComplete(true);
        } else {
            // Data of any other type ends the drop as failed.
            event.dropComplete(false);
        }
    }
}
