/*
 * Plain holder of an item's sequence, label, path and argument list.
 */
package unnamed;

import java.util.List;

class ItemInfo {
	public int sequence;

	public String label;

	public String path;

	public List arguments;

	private ItemInfo() {
	}

	ItemInfo(EntryComparator comparator) {
		this();
	}
}
