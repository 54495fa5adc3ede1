/*
 * Transferable offering the single flavor DragController.dropFlavor, whose data is an
 * IntObjectPair of the node index and payload, the pair DragDropTarget checks on drop.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class NodeTransferable implements Transferable {
    private DataFlavor[] flavors = new DataFlavor[] { DragController.dropFlavor };
    private int nodeIndex;
    private Object payload;

    NodeTransferable(int nodeIndex, Object payload) {
        this.nodeIndex = nodeIndex;
        this.payload = payload;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // Returns the same array on every call.
        return this.flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DragController.dropFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!flavor.equals(DragController.dropFlavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // A new pair is built for each request, with null as its third argument.
        return new IntObjectPair(this.nodeIndex, this.payload, null);
    }
}
