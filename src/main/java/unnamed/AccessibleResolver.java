/*
 * Resolves a name against a JDI reference type into an accessible member, using the given
 * evaluator.
 */
package unnamed;

import com.sun.jdi.Accessible;
import com.sun.jdi.ReferenceType;

interface AccessibleResolver {
    
    Accessible resolve(ReferenceType referenceType, String string, ExpressionEvaluator expressionEvaluator) throws EvaluationException;
}
