/*
 * Base for expression nodes that keep their evaluator and turn themselves into a
 * ScopedRobComponent through build.
 */
package unnamed;

public abstract class Expression2 extends BaseValueInfo {

    /**
     * The same evaluator is given to the superclass and kept here for subclasses.
     */
    final ExpressionEvaluator2 evaluator;


    public Expression2(ExpressionEvaluator2 evaluator) {
        super(evaluator);
        this.evaluator = evaluator;
    }


    public Expression2(ExpressionEvaluator2 evaluator, TokenRange range) {
        super(evaluator, range);
        this.evaluator = evaluator;
    }


    public abstract ScopedRobComponent build() throws EvaluationException;
}
