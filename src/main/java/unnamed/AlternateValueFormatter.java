/*
 * Resolves a nested JDI reference type by appending '$' and the given name to the name that
 * ExpressionEvaluator2.getTypeName gives for the enclosing type; findAccessible returns the same
 * lookup.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

class AlternateValueFormatter implements FinderContract {
    public ReferenceType resolveNestedType(ReferenceType type, String name, ExpressionEvaluator2 evaluator) {
        // If the enclosing name is a.B and name is C, the lookup key is a.B$C.
        return ExpressionEvaluator2.findReferenceType(evaluator, ExpressionEvaluator2.getTypeName(evaluator, type, null) + '$' + name, null);
    }

    public Accessible findAccessible(ReferenceType type, String name, ExpressionEvaluator2 evaluator) {
        return this.resolveNestedType(type, name, evaluator);
    }
}
