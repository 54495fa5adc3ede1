/*
 * Accepts files dragged onto a target, allowing only a copy of a Java file list. Drag enter, over
 * and action-change events all re-check acceptance against the target's hit test; a drop hands the
 * file list and drop point to the target's placeItems.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

public class FileDropListener
implements DropTargetListener {
	private SelectionListener3 target;

	public FileDropListener(SelectionListener3 listener) {
		this.target = listener;
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent) {
		this.updateDragAcceptance(dropTargetDragEvent);
	}

	/**
	 * Returns the list only when every element is a File, so an empty list is returned as is and
	 * any other element type yields null.
	 */
	public static List getDroppedFiles(DropTargetDropEvent dropTargetDropEvent) {
		Object data = TransferUtil.getTransferData(dropTargetDropEvent.getTransferable(), DataFlavor.javaFileListFlavor);
		if (data instanceof List) {
			List list = (List)data;
			for (Object obj : list) {
				if (obj instanceof File) continue;
				return null;
			}
			return list;
		}
		return null;
	}

	/**
	 * Leaving the target needs no cleanup.
	 */
	@Override
	public void dragExit(DropTargetEvent dropTargetEvent) {
	}

	private void updateDragAcceptance(DropTargetDragEvent dropTargetDragEvent) {
		// Source action bit 1 is DnDConstants.ACTION_COPY; a drag is accepted as a copy only when
		// the data is a file list, copying is allowed and the target reports a hit at the pointer.
		if (!(dropTargetDragEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && (dropTargetDragEvent.getSourceActions() & 1) != 0 && this.target.hitTest(dropTargetDragEvent.getLocation()))) {
			dropTargetDragEvent.rejectDrag();
		} else {
			dropTargetDragEvent.acceptDrag(1);
		}
	}

	@Override
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent) {
		this.updateDragAcceptance(dropTargetDragEvent);
	}

	@Override
	public void drop(DropTargetDropEvent dropTargetDropEvent) {
		// At drop time only the flavor and the copy action are checked, not the hit test.
		if (!(dropTargetDropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && (dropTargetDropEvent.getSourceActions() & 1) != 0)) {
			dropTargetDropEvent.rejectDrop();
			return;
		}
		// The drop is accepted before the data is read, because the transfer data is fetched only
		// after acceptDrop.
		dropTargetDropEvent.acceptDrop(1);
		List list = FileDropListener.getDroppedFiles(dropTargetDropEvent);
		if (list == null) {
			// A list holding anything other than File objects ends the drop as failed.
			dropTargetDropEvent.dropComplete(false);
			return;
		}
		this.target.placeItems(list, dropTargetDropEvent.getLocation());
		dropTargetDropEvent.dropComplete(true);
	}

	@Override
	public void dragOver(DropTargetDragEvent dropTargetDragEvent) {
		this.updateDragAcceptance(dropTargetDragEvent);
	}
}
