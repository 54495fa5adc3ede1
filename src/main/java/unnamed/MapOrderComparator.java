/*
 * Sorts Selection objects by the Integer that each name maps to. When either name has no mapping,
 * the pair falls back to case-insensitive name order.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

class MapOrderComparator implements Comparator
{
private Map order;

MapOrderComparator(Map order)
{
	this.order = order;
}

public int compareEntries(Selection selection1, Selection selection2)
{
	Integer order1 = (Integer)order.get(selection1.getName());
	Integer order2 = (Integer)order.get(selection2.getName());
	if(order1 == null || order2 == null)
		return selection1.getName().compareToIgnoreCase(selection2.getName());
	else
		return order1.compareTo(order2);
}

public int compare(Object object1, Object object2)
{
	// Both arguments are cast, so anything that is not a Selection throws ClassCastException.
	return compareEntries((Selection)object1, (Selection)object2);
}
}
