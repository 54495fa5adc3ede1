/*
 * Evaluates the target, wraps the resulting operand in a TargetOperand and lets the inherited
 * filter build the block result.
 */
package unnamed;

import java.util.List;

class ListArgumentsExpression extends AbstractFilter {
    private Evaluator target;
    final ExpressionEvaluator evaluator;

    ListArgumentsExpression(ExpressionEvaluator evaluator, List list, Evaluator target, Node3 node) {
        super(evaluator, list, node);
        this.evaluator = evaluator;
        this.target = target;
    }

    @Override
    public BlockResult build() throws EvalException2, ConfigParseException {
        // A null target yields a null operand rather than an error.
        Operand operand = target == null ? null : target.evaluate();
        return filter(new TargetOperand(evaluator, operand));
    }
}
