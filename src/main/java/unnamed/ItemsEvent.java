package unnamed;

import java.util.List;

/**
 * Tells a {@link StateListener} which items (the slider models of a data
 * source) came, changed or went.
 */
public class ItemsEvent
{
	private final List items;

	public ItemsEvent(List items)
	{
		// The list is kept as given, not copied.
		this.items = items;
	}

	/** The items concerned. */
	public List getItems()
	{
		return items;
	}
}
