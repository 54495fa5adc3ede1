/*
 * Accepts drops onto a PointHandler in two ways: node transfers come in as links, and anything
 * else as copied text. updateDragAccept runs on enter, over and action change with the same checks
 * that drop repeats at the end, so drag feedback matches what drop will take. The checks are
 * ordered: a usable flavour, then a droppable location, then the allowed action. A node's name
 * goes to dragAt, and text goes to dropAt.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

public class DropHandler implements DropTargetListener
{
	private PointHandler target;

	/**
	 * When true a dropped node passes its display name, otherwise its node name.
	 */
	private boolean		moveMode;

	public DropHandler( PointHandler target, boolean moveMode )
	{
		this.target = target;
		this.moveMode = moveMode;
	}

	private void updateDragAccept( DropTargetDragEvent event )
	{
		// Data that is not a node counts as usable if it offers the string flavour, or if
		// extractData returns non-null for the offered flavours when called here without the
		// transferable.
		boolean custom = event.isDataFlavorSupported( NodeTransferHolder.getFlavor() );
		if ( !custom && !event.isDataFlavorSupported( DataFlavor.stringFlavor ) &&
			TransferUtil.extractData( event.getCurrentDataFlavors(), null, null, true ) == null )
		{
			event.rejectDrag();
			return;
		}

		if ( this.target.canDropAt( event.getLocation() ) == false )
		{
			event.rejectDrag();
			return;
		}

		if ( custom )
		{
			// A node drag needs the source to allow linking, and it is then accepted only as
			// ACTION_LINK.
			if ( ( event.getSourceActions() & DnDConstants.ACTION_LINK ) == 0 )
			{
				event.rejectDrag();
				return;
			}

			event.acceptDrag( DnDConstants.ACTION_LINK );
		}
		else
		{
			// Text is accepted only when the current drop action is exactly copy, so a move or
			// link attempt is refused.
			if ( event.getDropAction() != DnDConstants.ACTION_COPY )
			{
				event.rejectDrag();
				return;
			}

			event.acceptDrag( DnDConstants.ACTION_COPY );
		}
	}

	public void dragEnter( DropTargetDragEvent event )
	{
		updateDragAccept( event );
	}

	public void dragOver( DropTargetDragEvent event )
	{
		updateDragAccept( event );
	}

	public void dropActionChanged( DropTargetDragEvent event )
	{
		updateDragAccept( event );
	}

	/**
	 * No state is kept between events, so nothing needs resetting on exit.
	 */
	public void dragExit( DropTargetEvent event )
	{

	}

	public void drop( DropTargetDropEvent event )
	{
		boolean custom = event.isDataFlavorSupported( NodeTransferHolder.getFlavor() );
		if ( !custom && !event.isDataFlavorSupported( DataFlavor.stringFlavor ) &&
			TransferUtil.extractData( event.getCurrentDataFlavors(), null, null, true ) == null )
		{
			event.rejectDrop();
			return;
		}

		if ( this.target.canDropAt( event.getLocation() ) == false )
		{
			event.rejectDrop();
			return;
		}

		if ( custom )
		{
			if ( ( event.getSourceActions() & DnDConstants.ACTION_LINK ) == 0 )
			{
				event.rejectDrop();
				return;
			}

			// acceptDrop must come before reading the transfer data. dropComplete then reports
			// whether a node holder was actually received.
			event.acceptDrop( DnDConstants.ACTION_LINK );
			Object data = TransferUtil.getTransferData( event.getTransferable(), NodeTransferHolder.getFlavor() );
			if ( data instanceof NodeTransferHolder )
			{
				NodeTransferHolder holder = (NodeTransferHolder) data;
				String name = this.moveMode ? holder.getDisplayName() : holder.getNodeName();
				this.target.dragAt( name, event.getLocation() );
				event.dropComplete( true );
			}
			else
			{
				event.dropComplete( false );
			}
		}
		else
		{
			if ( event.getDropAction() != DnDConstants.ACTION_COPY )
			{
				event.rejectDrop();
				return;
			}

			event.acceptDrop( DnDConstants.ACTION_COPY );
			String result = null;
			// The plain string flavour is tried first. Extraction from the other flavours, now
			// given the transferable, is the fallback.
			if ( event.isDataFlavorSupported( DataFlavor.stringFlavor ) )
			{
				Object data = TransferUtil.getTransferData( event.getTransferable(), DataFlavor.stringFlavor );
				if ( data instanceof String )
					result = (String) data;
			}
			if ( result == null )
			{
				result = TransferUtil.extractData( event.getCurrentDataFlavors(), null, event.getTransferable(), false );
			}
			// When neither route gives text, the drop is reported as failed and dropAt is not
			// called.
			if ( result == null )
			{
				event.dropComplete( false );
				return;
			}
			this.target.dropAt( result, event.getLocation() );
			event.dropComplete( true );
		}
	}
}
