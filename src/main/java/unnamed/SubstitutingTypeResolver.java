/*
 * Combined value field whose result type is the left operand's type when the inherited shared flag
 * is set, and otherwise the numeric promotion that ExpressionEvaluator2.promoteNumericType
 * computes from both sides.
 */
package unnamed;

import com.sun.jdi.Type;

public final class SubstitutingTypeResolver extends CombinedValueField {

    private SubstitutingTypeResolver(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TokenRange op, TypedCachedEntry right,
                                     String mode, TokenRange value, boolean passThrough) {
        super(evaluator, left, op, right, mode, value, passThrough);
    }

    @Override
    public Type combineTypes(Type left, Type right) {
        if (shared) {
            return left;
        }

        return ExpressionEvaluator2.promoteNumericType(evaluator, left, right);
    }

    /**
     * Discards accessMarker and forwards every other argument to the private constructor.
     */
    SubstitutingTypeResolver(ExpressionEvaluator2 evaluator, TypedCachedEntry left, TokenRange op, TypedCachedEntry right,
                             String mode, TokenRange value, boolean passThrough, FieldFinder accessMarker) {
        this(evaluator, left, op, right, mode, value, passThrough);
    }

}
