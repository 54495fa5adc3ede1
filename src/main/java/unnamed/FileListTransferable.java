/*
 * Offers a list of files for transfer under javaFileListFlavor only. The raw list given at
 * construction goes through the owner's transform the first time data is requested, and later
 * requests reuse that result.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.List;

class FileListTransferable
implements Transferable
{
	private DataFlavor[] flavors;
	private List files;
	private List cachedFiles;
    final DragDropHandler owner;
	
    FileListTransferable(final DragDropHandler dragDropHandler, final List files) {
        super();
        this.owner = dragDropHandler;
        this.flavors = new DataFlavor[] { DataFlavor.javaFileListFlavor };
        this.files = files;
    }
	
	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
	 */
	public DataFlavor[] getTransferDataFlavors()
	{
		// This returns the internal array itself, so any change a caller makes to it changes what
		// this object reports.
		return this.flavors;
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
	 */
	public boolean isDataFlavorSupported(DataFlavor df)
	{
		return df.equals(DataFlavor.javaFileListFlavor);
	}

	/* (non-Javadoc)
	 * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
	 */
	public Object getTransferData(DataFlavor df)
	throws UnsupportedFlavorException, IOException
	{
		if (df.equals(DataFlavor.javaFileListFlavor))
		{
			// If transform returns null, the cache stays empty and transform runs again on the
			// next request.
			if (this.cachedFiles == null)
			{
				this.cachedFiles = this.owner.transform(this.files);
			}
			return this.cachedFiles;
		}
		else
		{
			// Any flavor other than the file-list flavor is refused, as the Transferable contract
			// requires.
			throw new UnsupportedFlavorException(df);
		}
	}
}
