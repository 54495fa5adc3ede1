package unnamed;

import java.awt.Point;

import org.w3c.dom.Document;

/**
 * Asks the host's documentLocator for DebugData with a null document, ignoring the point. Without
 * a locator the result is null.
 */
class PointResolver implements CellLocator
{

	final DropTargetHost dropTargetHost;

	PointResolver( DropTargetHost dropTargetHost )
	{
		this.dropTargetHost = dropTargetHost;
	}


	public DebugData locate( Point point )
	{
		if ( this.dropTargetHost.documentLocator == null )
		{
			return null;
		}
		return this.dropTargetHost.documentLocator.locate( (Document) null );
	}
}
