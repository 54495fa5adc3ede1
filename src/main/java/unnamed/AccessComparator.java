package unnamed;

import java.util.Comparator;

import com.sun.jdi.Method;

/**
 * Orders the members of the invoke dialog by their access (public, protected, package,
 * private), then naturally.
 */
class AccessComparator implements Comparator {
    public int compare(Object first, Object second) {
        int a = rank(((MethodItem) first).getMethod());
        int b = rank(((MethodItem) second).getMethod());
        // Lower rank comes first: public, protected, package, private.
        if (a != b) {
            return a < b ? -1 : 1;
        }
        // Items with the same access fall back to their natural order.
        return ((MethodData) first).compareTo(second);
    }

    private static int rank(Method method) {
        if (method.isPublic()) {
            return 0;
        }
        if (method.isProtected()) {
            return 1;
        }
        // Neither public, protected nor private means package access.
        return method.isPrivate() ? 3 : 2;
    }
}
