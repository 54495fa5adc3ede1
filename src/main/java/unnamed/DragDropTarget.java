/*
 * Drop target that hands drag-enter, drag-over and action-change events to a DragController,
 * resets the owner when the drag leaves, and on a drop moves the owner's item to the drop point. A
 * drop succeeds only as a copy carrying an IntObjectPair whose object is that same owner.
 */
package unnamed;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

class DragDropTarget extends DropTarget {
  final DragController dragController;

  DragDropTarget(DragController dragController) {
    super();
    this.dragController = dragController;
  }

  @Override
  public void dragEnter(DropTargetDragEvent event) {
    this.dragController.handleDragEvent(event);
  }

  @Override
  public void dragOver(DropTargetDragEvent event) {
    this.dragController.handleDragEvent(event);
  }

  @Override
  public void dropActionChanged(DropTargetDragEvent event) {
    this.dragController.handleDragEvent(event);
  }

  @Override
  public void dragExit(DropTargetEvent event) {
    this.dragController.owner.reset();
  }

  @Override
  public void drop(DropTargetDropEvent event) {
    // Flavor and copy permission are checked before accepting, so unsupported drops are rejected
    // without reading any data.
    if (!event.isDataFlavorSupported(DragController.dropFlavor) || (event.getSourceActions() & DnDConstants.ACTION_COPY) == 0) {
      event.rejectDrop();
      return;
    }
    event.acceptDrop(DnDConstants.ACTION_COPY);
    Object extracted = TransferUtil.extract(event.getTransferable(), DragController.dropFlavor);
    // Identity comparison: a pair from a different owner is accepted but reported as a failed
    // drop.
    if (extracted instanceof IntObjectPair && IntObjectPair.getObjectValue((IntObjectPair)extracted) == this.dragController.owner) {
      this.dragController.owner.moveTo(IntObjectPair.getIntValue((IntObjectPair)extracted), event.getLocation());
      event.dropComplete(true);
    } else {
      event.dropComplete(false);
    }
  }
}
