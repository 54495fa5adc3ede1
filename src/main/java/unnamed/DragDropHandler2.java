/*
 * Drop-target listener for an ActionPanel2 that accepts data in plain string form, or in a flavor
 * TransferUtil.findFlavor finds, and only when the source offers the copy action. Enter, over and
 * action-change events re-run the same check. A drop repeats it, then hands the transferable to
 * ActionPanel2.pasteTransfer unless the caret's line has fold links.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DragDropHandler2 implements DropTargetListener {
    final ActionPanel2 panel;

    DragDropHandler2(ActionPanel2 panel) {
        this.panel = panel;
    }

    protected void updateDragOperation(DropTargetDragEvent event) {
        boolean acceptableFlavor = event.isDataFlavorSupported(DataFlavor.stringFlavor)
                || TransferUtil.findFlavor(event.getCurrentDataFlavors(), null, null, true) != null;
        // Bit 1 is DnDConstants.ACTION_COPY, so a source that offers only move or link is
        // rejected.
        boolean acceptableAction = (event.getSourceActions() & 1) != 0;

        if (acceptableFlavor && acceptableAction) {
            // Accepts as a copy whatever action the user is currently choosing.
            event.acceptDrag(1);
        } else {
            event.rejectDrag();
        }
    }

    public void dragEnter(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }

    public void dragOver(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }

    public void dropActionChanged(DropTargetDragEvent dtde) {
        updateDragOperation(dtde);
    }

    /**
     * No state is kept between drag events, so leaving the target needs no cleanup.
     */
    public void dragExit(DropTargetEvent dte) {

    }

    public void drop(DropTargetDropEvent event) {
        boolean acceptableFlavor = event.isDataFlavorSupported(DataFlavor.stringFlavor)
                || TransferUtil.findFlavor(event.getCurrentDataFlavors(), null, null, true) != null;
        boolean acceptableAction = (event.getSourceActions() & 1) != 0;

        if (acceptableFlavor && acceptableAction) {
            // In the AWT drop protocol the drop must be accepted before the transferable is read
            // and dropComplete is reported.
            event.acceptDrop(1);
            // Whether the panel can be edited is passed on as pasteTransfer's last argument.
            boolean acceptFileAction = panel.canEdit();
            // A drop while the caret row has fold links is accepted but reported as failed, and
            // nothing is pasted.
            if (TokenState.getFoldLinks(panel.lines[panel.caretRow]) != null) {
                event.dropComplete(false);
            } else if (ActionPanel2.pasteTransfer(panel, event.getTransferable(), TransferMode.ANY, acceptFileAction)) {
                event.dropComplete(true);
            } else {
                event.dropComplete(false);
            }
        } else {
            event.rejectDrop();
        }
    }

}
