package unnamed;

/**
 * How a statement completed abruptly: a break or continue (NamedNode, with its label) or a
 * return (ValueResult, with its value). A statement that completes normally gives null.
 */
public abstract class ScopedRobComponent {
    /**
     * Set once at construction; subclasses reach the evaluator through it.
     */
    final ExpressionEvaluator2 evaluator;

    public ScopedRobComponent(ExpressionEvaluator2 evaluator) {
        this.evaluator = evaluator;
    }
}
