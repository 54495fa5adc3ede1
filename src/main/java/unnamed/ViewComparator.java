package unnamed;

import java.util.Comparator;

/**
 * Orders the viewers of a profile (DebugViewer) by the names they are offered under.
 */
class ViewComparator implements Comparator {
    public int compare(Object first, Object second) {
        // Uses String.compareTo, so the order is case-sensitive; a null view name throws.
        return ((DebugViewer) first).getViewName().compareTo(((DebugViewer) second).getViewName());
    }
}
