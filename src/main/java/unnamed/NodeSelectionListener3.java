package unnamed;

import java.awt.Point;

class NodeSelectionListener3
implements PointHandler
{
	final DroppableTextArea owner;
    
	/**
	 * Constructs a listener that inserts dropped text into the given text area.
	 */
	NodeSelectionListener3(final DroppableTextArea owner) {
        super();
        this.owner = owner;
    }
    
	/**
	 * Invoked when the specified location is dropped onto the specified position.
	 * This method delegates to <code>insertDroppedText()</code>.
     * @param location A String pointing to a file or a directory.
	 * @param position A Point object, specifying where the drop event occured.
	 */
	public void dropAt(String location, Point position)
	{
		this.owner.insertDroppedText(location);
	}
	
	/**
	 * @see unnamed.PointHandler#dragAt(java.lang.String, java.awt.Point)
	 */
	public void dragAt(String location, Point pos)
	{
		this.owner.insertDroppedText(location);
	}
	
	/**
	 * @see unnamed.PointHandler#canDropAt(java.awt.Point)
	 */
	public boolean canDropAt(Point pos)
	{
		return true;
	}
}
