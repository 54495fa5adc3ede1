package unnamed;

import java.util.Comparator;

/**
 * A {@link Comparator} that orders records by their primary comparison first
 * and falls back to their natural order when that comparison is a tie.
 */

class RecordComparator
    implements Comparator {

    public int compareRecords(SortedRecord first, SortedRecord second) {
        int result = first.comparePrimary(second);
        if (result != 0) return result;
        return first.compareTo(second);
    }

    public int compare(Object first, Object second) {
        return compareRecords((SortedRecord)first, (SortedRecord)second);
    }

}
