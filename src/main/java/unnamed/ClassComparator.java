package unnamed;

import java.util.Comparator;

/** Orders the members of the invoke dialog by the name of their declaring class, then naturally. */
class ClassComparator implements Comparator {
    public int compare(Object first, Object second) {
        // Both arguments must be MethodData, or the cast throws ClassCastException.
        int i = ((MethodData) first).getDisplayName().compareTo(((MethodData) second).getDisplayName());
        if (i != 0) {
            return i;
        }
        // Equal display names fall back to MethodData's own order.
        return ((MethodData) first).compareTo(second);
    }
}
