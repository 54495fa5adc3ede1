package unnamed;

/**
 * An item that can be ranked by a value (largest first, see
 * {@link DescendingByValueComparator}).
 */
public interface SortableItem
{
	/** The value the item is ranked by. */
	int getValue();
}
