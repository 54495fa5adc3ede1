/*
 * Set utility that returns the symmetric difference of two sets as a new HashSet.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class SetOps {
    public SetOps() {
    }

    public static Set symmetricDifference(Set first, Set second) {
        HashSet union = new HashSet(first);
        union.addAll(second);
        HashSet intersection = new HashSet(first);
        intersection.retainAll(second);
        // Example: {1,2,3} and {2,3,4} give union {1,2,3,4} and intersection {2,3}, so the result
        // is {1,4}; both inputs are copied, never modified.
        union.removeAll(intersection);
        return union;
    }
}
