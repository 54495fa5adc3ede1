package unnamed;

import java.util.Comparator;

    /**
     * A comparator that just compares the names of objects.
     */
    class NameComparator implements Comparator {
        NameComparator() {
            super();
        }
        public int compareByName(NamedItem2 a, NamedItem2 b) {
            return a.getName().compareTo(b.getName());
        }
        public int compare(Object a, Object b) {
            return compareByName((NamedItem2) a, (NamedItem2) b);
        }
    }
