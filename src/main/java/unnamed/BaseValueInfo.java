package unnamed;

/**
 * A node the evaluator built, expression or statement, with the source range it stands for
 * (errors found while running it point there).
 */
public abstract class BaseValueInfo {
    final ExpressionEvaluator2 evaluator;
    /**
     * Null when built without a range. Not final, so it can be set later.
     */
    TokenRange range;

    public BaseValueInfo(ExpressionEvaluator2 evaluator) {
        this.evaluator = evaluator;
    }

    public BaseValueInfo(ExpressionEvaluator2 evaluator, TokenRange range) {
        this.evaluator = evaluator;
        this.range = range;
    }
}
