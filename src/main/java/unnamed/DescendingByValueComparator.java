/*
 * Sorts SortableItem objects by getValue from largest to smallest; equal values compare as 0, and
 * other object types fail the cast.
 */
package unnamed;

import java.util.Comparator;

class DescendingByValueComparator implements Comparator {
	public int compareDescending(SortableItem i1, SortableItem i2){
		if (i1.getValue() > i2.getValue()) return -1;
		if (i1.getValue() < i2.getValue()) return +1;
		return 0;
	}
	public int compare(Object o1, Object o2){
		return compareDescending((SortableItem)o1, (SortableItem)o2);
	}
}
