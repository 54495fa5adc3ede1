/*
 * Compares ViewState objects by getCount with explicit comparisons. For example, counts 5 and 3
 * give -1, and equal counts give 0.
 */
package unnamed;

import java.util.Comparator;

// orders entries by descending value
class ValueComparator implements Comparator {
    public int compareValues(ViewState entry, ViewState other) {
        if (ViewState.getCount(entry) < ViewState.getCount(other))
            return 1;
        if (ViewState.getCount(entry) > ViewState.getCount(other))
            return -1;
        return 0;
    }

    public int compare(Object obj, Object obj1) {
        return compareValues((ViewState) obj, (ViewState) obj1);
    }
}
