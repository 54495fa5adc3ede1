package unnamed;

import java.util.Comparator;

// orders entries by descending value
class ValueComparator implements Comparator {
    public int compareValues(ScoredEntry entry, ScoredEntry other) {
        if (ScoredEntry._access$800(entry) < ScoredEntry._access$800(other))
            return 1;
        if (ScoredEntry._access$800(entry) > ScoredEntry._access$800(other))
            return -1;
        return 0;
    }

    public int compare(Object obj, Object obj1) {
        return compareValues((ScoredEntry) obj, (ScoredEntry) obj1);
    }
}
