package unnamed;

import java.util.Comparator;

/**
 * Orders MethodData by name first, then by its own compareTo when names are equal. compare casts
 * both arguments, so only MethodData can be compared.
 */
class MethodDataComparator implements Comparator {
    public int compareMethodData(MethodData first, MethodData second) {
        int i = first.getName().compareTo(second.getName());
        if (i != 0)
            return i;
        return first.compareTo(second);
    }

    public int compare(Object first, Object second) {
        return compareMethodData((MethodData) first, (MethodData) second);
    }
}
