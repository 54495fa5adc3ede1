package unnamed;

import java.util.Comparator;

/**
 * Orders the members of the invoke dialog as the session listed them (the receiver's own
 * class first, then the types it inherits from), then by their natural order.
 */
class DefaultComparator implements Comparator {
    public int compare(Object first, Object second) {
        int a = ((SortableItem) first).getValue();
        int b = ((SortableItem) second).getValue();
        if (a != b) {
            return a < b ? -1 : 1;
        }
        return ((MethodData) first).compareTo(second);
    }
}
