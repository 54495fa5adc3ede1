package unnamed;

import java.util.List;

/**
 * Runnable that opens the captured file list through the selection handler's outer object, passing
 * false and -1 as openFiles' other arguments.
 */
class SelectionRunnable implements Runnable
{
	final List fileList;
	final SelectionHandler2 selectionHandler;

	SelectionRunnable( SelectionHandler2 selectionHandler, List fileList )
	{
		this.selectionHandler = selectionHandler;
		this.fileList = fileList;
	}

	public void run()
	{
		this.selectionHandler.outer.openFiles( this.fileList, false, -1 );
	}
}
