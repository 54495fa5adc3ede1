package unnamed;

import java.util.EventObject;
import java.util.List;

/**
 * An event carrying a list of items and a flag telling whether
 * that list is complete.
**/
public class ListChangeEvent extends EventObject
{
	private List items;
	private boolean complete;
	
	/**
	 * Constructs a new ListChangeEvent.
	 *
	 * @param source the object originating the event
	 * @param items the items of the event
	 * @param complete whether the list of items is complete
	 * @see #getItems
	 * @see #isComplete
	**/
	public ListChangeEvent(Object source, List items, boolean complete)
	{
		super(source);
		this.items = items;
		this.complete = complete;
	}
	
	/**
	 * Returns the items of this event.
	 *
	 * @see #isComplete
	**/
	public List getItems()
	{
		return items;
	}
	
	/**
	 * Returns the items of this event: the lines a prompt took (FileListListener).
	 *
	 * @see #getItems
	**/
	public List getFileNames()
	{
		return items;
	}
	
	/**
	 * Returns true if the list of items is complete.
	 *
	 * @see #getItems
	**/
	public boolean isComplete()
	{
		return complete;
	}
}
