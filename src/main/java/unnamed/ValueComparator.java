package unnamed;

import java.util.Comparator;

// orders entries by descending value
class ValueComparator implements Comparator {
    public int compareValues(ViewState entry, ViewState other) {
        if (ViewState._access$800(entry) < ViewState._access$800(other))
            return 1;
        if (ViewState._access$800(entry) > ViewState._access$800(other))
            return -1;
        return 0;
    }

    public int compare(Object obj, Object obj1) {
        return compareValues((ViewState) obj, (ViewState) obj1);
    }
}
