/*
 * Raises an evaluated exception object as an EvalException2 when build runs, so build never
 * returns normally.
 */
package unnamed;

import java.util.List;

final class ExceptionThrower extends AbstractFilter {
    /**
     * Step whose value is cast to ObjectValue2 as the exception to throw; any other value type
     * fails the cast with ClassCastException.
     */
    private Evaluator resultStep;
    final ExpressionEvaluator expressionEvaluator;

    private ExceptionThrower(ExpressionEvaluator expressionEvaluator,
                             List statements, Evaluator resultStep,
                             Node3 node) {
        super(expressionEvaluator, statements, node);
        this.expressionEvaluator = expressionEvaluator;
        this.resultStep = resultStep;
    }

    @Override
    public BlockResult build() throws EvalException2, ConfigParseException {
        ObjectValue2 exceptionValue = (ObjectValue2) resultStep.getValue();
        // A value whose mirror is null is replaced with the evaluator's null mirror before being
        // wrapped.
        if (exceptionValue.getMirror() == null) {
            throw new EvalException2(expressionEvaluator,
                    expressionEvaluator.newNullMirror());
        } else {
            throw new EvalException2(expressionEvaluator, exceptionValue);
        }
    }

    /**
     * Package-level entry to the private constructor; the Marker argument is ignored.
     */
    ExceptionThrower(ExpressionEvaluator expressionEvaluator, List statements, Evaluator resultStep, Node3 node, Marker marker) {
        this(expressionEvaluator, statements, resultStep, node);
    }
}
