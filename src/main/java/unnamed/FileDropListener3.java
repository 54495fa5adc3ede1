/*
 * Accepts drags and drops that carry a Java file list and allow copying, and rejects all others.
 * On a drop, the owner's centerPoint is set to the drop location converted by its layout.
 * notifyAdded and notifyChanged then run, and centerPoint is cleared right after. On a Mac with
 * Java 8u60 or later, a ScreenPositionTask is queued on the event thread with the location and
 * files instead.
 */
package unnamed;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Accepts files dropped onto the owner.
 */
class FileDropListener3 implements DropTargetListener {
	final Comparators owner;

	FileDropListener3(Comparators owner) {
		this.owner = owner;
	}

	/**
	 * Shared by the enter, over and action-change events, so drag feedback follows the same test
	 * that drop applies.
	 */
	private void updateDragAction(DropTargetDragEvent e) {
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && ((e.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
			e.acceptDrag(DnDConstants.ACTION_COPY);
		} else {
			e.rejectDrag();
		}
	}

	public void dragEnter(DropTargetDragEvent e) {
		updateDragAction(e);
	}

	public void dragOver(DropTargetDragEvent e) {
		updateDragAction(e);
	}

	public void dropActionChanged(DropTargetDragEvent e) {
		updateDragAction(e);
	}

	public void dragExit(DropTargetEvent e) {
	}

	@SuppressWarnings("unchecked")
	public void drop(DropTargetDropEvent e) {
		// The same flavor and copy-action test, checked again at drop time.
		if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor) && ((e.getSourceActions() & DnDConstants.ACTION_COPY) != 0)) {
			e.acceptDrop(DnDConstants.ACTION_COPY);
			List<File> files = Comparators.getDroppedFiles(e);
			// A null list from getDroppedFiles reports the drop as failed.
			if (files == null) e.dropComplete(false);
			else {
				// The drop is reported complete before the owner processes the files.
				e.dropComplete(true);
				Point pos = e.getLocation();
				if (OsDetector.isMacJava8u60OrLater()) SwingUtilities.invokeLater(new ScreenPositionTask(this, pos, files));
				else {
					// centerPoint is non-null only while the two notify calls run, so they can
					// read the drop location.
					owner.centerPoint = owner.layout.fromScreenPosition(pos.x, pos.y, null);
					owner.notifyAdded(files);
					owner.notifyChanged(true);
					owner.centerPoint = null;
				}
			}
		} else e.rejectDrop();
	}
}
