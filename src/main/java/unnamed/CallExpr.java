package unnamed;

/**
 * A loop: for, while and do. The initialisation runs once; the condition is tested before each
 * pass (after it, for do) and a missing condition is true; the update runs after each pass.
 * A break or continue without a label, or with this loop's label, is handled here; any other
 * completion ends the loop and is passed on.
 */
public class CallExpr extends Expression2 {
    private TypedCachedEntry condition;
    private Expression2 body;
    private boolean testFirst;
    private Expression2 init;
    private Expression2 update;
    private boolean scoped;
    private String name;
    final ExpressionEvaluator2 evaluator;

    CallExpr(ExpressionEvaluator2 evaluator, TypedCachedEntry condition, Expression2 body, boolean testFirst,
            Expression2 init, Expression2 update, boolean scoped, FieldFinder marker) {
        super(evaluator);
        this.evaluator = evaluator;
        this.condition = condition;
        this.body = body;
        this.testFirst = testFirst;
        this.init = init;
        this.update = update;
        this.scoped = scoped;
    }

    public ScopedRobComponent build() throws EvaluationException {
        // A scoped loop gets its own scope, which the finally pops however the loop ends.
        if (scoped) {
            evaluator.pushScope();
        }
        try {
            if (init != null) {
                // An abrupt completion of the initialisation ends the loop before any test.
                ScopedRobComponent result = init.build();
                if (result != null) {
                    return result;
                }
            }
            while (true) {
                // Checked on every pass so that a loop that never ends can still be stopped.
                if (evaluator.abortCheck.isAborted()) {
                    throw new EvaluationException(evaluator, "");
                }
                if (testFirst && !holds()) {
                    return null;
                }
                ScopedRobComponent result = body.build();
                // Unlabelled or labelled with this loop, it ends the loop normally; any other
                // label passes to an enclosing statement.
                if (result instanceof NamedNode) {
                    String label = ((NamedNode)result).getName();
                    if (label == null || label.equals(name)) {
                        return null;
                    }
                    return result;
                }
                // A matching one skips the rest of the body but still runs the update and the
                // test.
                if (result instanceof NamedRecord) {
                    String label = ((NamedRecord)result).getName();
                    if (label != null && !label.equals(name)) {
                        return result;
                    }
                } else if (result != null) {
                    return result;
                }
                if (update != null) {
                    update.build();
                }
                // Tested after the pass, so the body of a do runs at least once.
                if (!testFirst && !holds()) {
                    return null;
                }
            }
        }
        finally {
            if (scoped) {
                evaluator.popScope();
            }
        }
    }

    private boolean holds() throws EvaluationException {
        // A missing condition always holds, so only a completion from the body ends the loop.
        if (condition == null) {
            return true;
        }
        return TypedValue2.isTrue((TypedValue2)evaluator.unwrapOperand(condition.getValue()));
    }

    /** Gives the loop the label of the statement it stands in. */
    static String setLabel(CallExpr loop, String name) {
        // Must be set before build runs, or labelled completions naming this loop are passed on.
        loop.name = name;
        return name;
    }
}
