/*
 * Offers a dragged debugger value in up to two flavors: the flavor of NodeTransferHolder, when it
 * gives one, and plain text. Text is the value's path, or its title when the path is null; the
 * other flavor wraps the value in a NodeTransferHolder.
 */
package unnamed;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * What a DragSourceHandler drags: the value (a NodeTransferHolder of its
 * DebugData) for the viewers and its expression as text for text fields.
 */
class ModelTransferable implements Transferable
{
	private final DebugData model;
	private final DataFlavor[] flavors;

	ModelTransferable(DebugData model)
	{
		this.model = model;
		DataFlavor nodeFlavor = NodeTransferHolder.getFlavor();
		// When getFlavor returns null, only the string flavor is offered.
		flavors = nodeFlavor == null ? new DataFlavor[] { DataFlavor.stringFlavor }
				: new DataFlavor[] { nodeFlavor, DataFlavor.stringFlavor };
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		// Hands out a copy of the array, so callers cannot change the flavors this object answers
		// with.
		return (DataFlavor[]) flavors.clone();
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		for (int i = 0; i < flavors.length; i++)
			if (flavors[i].equals(flavor))
				return true;
		return false;
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (flavor.equals(DataFlavor.stringFlavor))
			return model.getPath() != null ? model.getPath() : model.getTitle();
		// After the string check, any other supported flavor can only be the node flavor.
		if (isDataFlavorSupported(flavor))
			return new NodeTransferHolder(model);
		throw new UnsupportedFlavorException(flavor);
	}
}
