/*
 * Wraps one ClipboardData as clipboard contents that offer only CCPU.clipboardFlavor.
 * getTransferData hands back that same object, not a copy, and throws UnsupportedFlavorException
 * for any other flavor.
 */
package graphics.layout;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Puts ClipboardData on the clipboard in the flavor of CCPU.
 */
class ClipboardTransferable implements Transferable, ClipboardOwner {
    private ClipboardData data;

    ClipboardTransferable(ClipboardData data) {
	this.data = data;
    }

    public DataFlavor[] getTransferDataFlavors() {
	return new DataFlavor[] { CCPU.clipboardFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
	return CCPU.clipboardFlavor.equals(flavor);
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	if (!isDataFlavorSupported(flavor)) throw new UnsupportedFlavorException(flavor);
	return data;
    }

    /**
     * Losing ownership is ignored; the wrapped data stays as it was.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
