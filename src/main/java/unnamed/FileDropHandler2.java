/*
 * Drag-and-drop handler whose transform returns the given list unchanged to the base class.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public class FileDropHandler2 extends DragDropHandler
{

	public FileDropHandler2( Component c, DragDropListener source )
	{
		super( c, source );
	}

	@Override
	public List transform( List nodes )
	{
		return nodes;
	}
}
