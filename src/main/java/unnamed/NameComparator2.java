/*
 * Orders ClassInfo2 entries by name ignoring case, breaking ties case-sensitively. "ABC" and "abc"
 * tie at first, then 'A' minus 'a' gives -32, which puts "ABC" first.
 */
package unnamed;

import java.util.Comparator;

class NameComparator2 implements Comparator {
    public int compareByName(ClassInfo2 a, ClassInfo2 b) {
        int aClassNameLength = a.name.compareToIgnoreCase(b.name);
        if (aClassNameLength == 0) {
            aClassNameLength = a.name.compareTo(b.name);
        }
        return aClassNameLength;
    }

    public int compare(Object a, Object b) {
        return compareByName((ClassInfo2)a, (ClassInfo2)b);
    }
}
