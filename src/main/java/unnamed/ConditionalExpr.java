/*
 * A conditional expression that evaluates its condition and then builds only the selected branch.
 */
package unnamed;

public final class ConditionalExpr extends Expression2 {
    private TypedCachedEntry condition;
    private Expression2 thenBranch;
    private Expression2 elseBranch;
    final ExpressionEvaluator2 evaluator;

    private ConditionalExpr(ExpressionEvaluator2 evaluator, TypedCachedEntry condition, Expression2 thenBranch, Expression2 elseBranch) {
        super(evaluator);
        this.evaluator = evaluator;
        this.condition = condition;
        this.thenBranch = thenBranch;
        this.elseBranch = elseBranch;
    }

    /**
     * The condition is unwrapped by the evaluator and tested with TypedValue2.isTrue. Only the
     * chosen branch's build runs, so the other branch's side effects and exceptions never occur. A
     * false condition with no else branch yields null.
     */
    @Override
    public ScopedRobComponent build() throws EvaluationException {
        TypedValue2 condValue = (TypedValue2) ExpressionEvaluator2.unwrapOperand(this.evaluator, this.condition.getValue());
        if (TypedValue2.isTrue(condValue)) {
            return this.thenBranch.build();
        } else {
            return this.elseBranch != null ? this.elseBranch.build() : null;
        }
    }

    /**
     * The FieldFinder argument is not used; this constructor only forwards to the private one.
     */
    ConditionalExpr(ExpressionEvaluator2 evaluator, TypedCachedEntry condition, Expression2 thenBranch, Expression2 elseBranch, FieldFinder fieldFinder) {
        this(evaluator, condition, thenBranch, elseBranch);
    }
}
