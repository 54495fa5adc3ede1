/*
 * Moves a drag indicator inside a DragHost while a tab is dragged over it. Drag enter, drag over
 * and drop-action changes all go through handleDrag. handleDrag accepts only move drags that carry
 * DragHost.dataFlavor while a tab is active, shows either the host's fixed indicator or a new
 * DragComponent, and places it under the cursor. dragExit hides or removes the indicator. drop
 * either leaves the fixed indicator where it is or passes the active tab to the host's callback.
 */
package unnamed;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

class DropIndicatorListener
implements DropTargetListener
{
    final DragHost owner;
    private Point lastDragPoint;
	
    DropIndicatorListener(DragHost dragHost) {
        super();
        this.owner = dragHost;
        this.lastDragPoint = null;
    }
    
    private void handleDrag(DropTargetDragEvent dtde)
	{
		final Point location;
		int offset;
		
		// If the flavor is unsupported, the source offers no move action, or no tab is active, the
		// drag is rejected and no indicator is shown.
		if (!dtde.isDataFlavorSupported(DragHost.dataFlavor) ||
			(dtde.getSourceActions() & DnDConstants.ACTION_MOVE) == 0 || DragHost.activeTab == null)
		{
			dtde.rejectDrag();
			return;
		}
		
		dtde.acceptDrag(DnDConstants.ACTION_MOVE);
		
		// ensure we have an indicator up
		if (this.owner.dragIndicator == null)
		{
			// An existing fixed indicator is reused and made visible. Otherwise a new
			// DragComponent is made for the active tab and attached. Either way it stays disabled
			// while the drag lasts.
			if (this.owner.fixedIndicator != null)
			{
				this.owner.dragIndicator = this.owner.fixedIndicator;
				this.owner.dragIndicator.setEnabled(false);
				this.owner.dragIndicator.setVisible(true);
			}
			else
			{
				this.owner.dragIndicator = new DragComponent(DragHost.activeTab, this.owner);
				this.owner.dragIndicator.setEnabled(false);
				DragHost.attachIndicator(this.owner, this.owner.dragIndicator);
			}
		}
		
		location = dtde.getLocation();
		// Repeated events at an unchanged point return early, which skips the reindexing and the
		// repaint.
		if (location.equals(this.lastDragPoint))
		{
			return;
		}
		this.lastDragPoint = location;
		
		this.owner.reindexTabs();
		
		// The same fraction of the indicator stays left of the cursor. With lastRatio 0.25 and a
		// width of 80, the offset is (int)20.5 = 20, so a cursor at x 100 puts the indicator at x
		// 80, y 0.
		offset = (int)((DragHost.lastRatio * this.owner.dragIndicator.getWidth()) + 0.5);
		this.owner.dragIndicator.setLocation(location.x - offset, 0);
		
		// recompute and repaint
		this.owner.revalidate();
		this.owner.repaint();
	}
	
	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragEnter(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragEnter(DropTargetDragEvent dtde)
	{
		this.handleDrag(dtde);
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragOver(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dragOver(DropTargetDragEvent dtde)
	{
		this.handleDrag(dtde);
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dropActionChanged(java.awt.dnd.DropTargetDragEvent)
	 */
	public void dropActionChanged(DropTargetDragEvent dtde)
	{
		this.handleDrag(dtde);
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#dragExit(java.awt.dnd.DropTargetEvent)
	 */
	public void dragExit(DropTargetEvent dte)
	{
		if (this.owner.dragIndicator != null)
		{
			// An indicator created for this drag is removed from the host. A fixed one is only
			// hidden, so the next drag can reuse it.
			if (this.owner.fixedIndicator == null)
			{
				this.owner.remove(this.owner.dragIndicator);
			}
			else
			{
				this.owner.fixedIndicator.setVisible(false);
			}
			this.owner.dragIndicator = null;
			this.owner.revalidate();
			this.owner.repaint();
		}
		// Clearing the last point means the first event of the next drag is never skipped as a
		// repeat.
		this.lastDragPoint = null;
	}

	/* (non-Javadoc)
	 * @see java.awt.dnd.DropTargetListener#drop(java.awt.dnd.DropTargetDropEvent)
	 */
	public void drop(DropTargetDropEvent dtde)
	{
		if (this.owner.fixedIndicator != null)
		{
			// The fixed indicator takes the position the drag indicator reached at the last
			// handled drag event.
			this.owner.fixedIndicator.setLocation(this.owner.dragIndicator.getLocation());
			this.owner.dragIndicator = null;
			this.owner.revalidate();
			this.owner.repaint();
		}
		else
		{
			// This clears the fixed indicator of the shared DragHost.dropPanel, not of this owner,
			// and does it before the callback runs.
			DragHost.dropPanel.remove(DragHost.dropPanel.fixedIndicator);
			DragHost.dropPanel.revalidate();
			DragHost.dropPanel.repaint();
			
			this.owner.callback.handle(DragHost.activeTab, this.owner);
			this.lastDragPoint = null;
			
			// After the callback, the dragged indicator is placed through DragHost and re-enabled,
			// then released from this drag.
			DragHost.placeIndicator(this.owner, this.owner.dragIndicator);
			this.owner.dragIndicator.setEnabled(true);
			this.owner.dragIndicator = null;
			this.owner.revalidate();
			this.owner.repaint();
		}
	}
}
