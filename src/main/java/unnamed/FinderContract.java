/*
 * Looks up an Accessible by name in a reference type, using an evaluator.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

interface FinderContract {
    Accessible findAccessible(ReferenceType type, String name, ExpressionEvaluator2 evaluator);
}
