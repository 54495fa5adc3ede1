/*
 * Orders TypeEntry objects with public types first, then non-interfaces before interfaces, and
 * finally by name using String.compareTo.
 */
package unnamed;

import java.util.Comparator;
import java.util.EnumSet;

class TypeDescriptorComparator implements Comparator {

    /**
     * For example, a public interface sorts before a non-public class, while between two public
     * entries where one is an interface the class comes first.
     */
    public int compareInfo(TypeEntry first, TypeEntry second) {
        EnumSet atts1 = first.getModifiers();
        EnumSet atts2 = second.getModifiers();
        if (atts1.contains(TypeModifier.PUBLIC) != atts2.contains(TypeModifier.PUBLIC)) {
            return atts1.contains(TypeModifier.PUBLIC) ? -1 : 1;
        } else if (atts1.contains(TypeModifier.INTERFACE) != atts2.contains(TypeModifier.INTERFACE)) {
            return atts1.contains(TypeModifier.INTERFACE) ? 1 : -1;
        } else {
            return first.getName().compareTo(second.getName());
        }
    }

    @Override
    public int compare(Object first, Object second) {
        // Both arguments are cast, so anything other than a TypeEntry throws ClassCastException.
        return compareInfo((TypeEntry)first, (TypeEntry)second);
    }
}
