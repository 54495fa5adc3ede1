/*
 * Transferable that offers exactly one flavor, DragHost.dataFlavor, and carries no real payload:
 * asking for that flavor yields an empty string, and any other flavor throws
 * UnsupportedFlavorException.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

class DragSourceAdapter implements Transferable {
    /**
     * getTransferDataFlavors returns this array itself, so every caller shares the same instance.
     */
    private DataFlavor[] flavors = new DataFlavor[]{DragHost.dataFlavor};

    public DataFlavor[] getTransferDataFlavors() {
        return this.flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return flavor.equals(DragHost.dataFlavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(DragHost.dataFlavor)) {
            return "";
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
