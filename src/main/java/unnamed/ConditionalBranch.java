/*
 * Chooses which filter block to build. When the condition is true, the fallback is built directly;
 * otherwise the first case whose condition is absent or true is built and passed through filter,
 * and null is returned if none applies.
 */
package unnamed;

import java.util.List;

final class ConditionalBranch extends AbstractFilter
{
    final ExpressionEvaluator evaluator;
    private Evaluator condition;
    private AbstractFilter fallback;
    private List cases;
    
    private ConditionalBranch(final ExpressionEvaluator evaluator, final List list, final Evaluator condition, final AbstractFilter fallback, final List cases, final Node3 node) {
        super(evaluator, list, node);
        this.evaluator = evaluator;
        this.condition = condition;
        this.fallback = fallback;
        this.cases = cases;
    }
    
    @Override
    public BlockResult build() throws EvalException2, ConfigParseException {
        // The condition's value is unwrapped and cast to BooleanValue2, so a non-boolean result
        // fails with a ClassCastException; the fallback result is returned without going through
        // filter.
        if (BooleanValue2.isTrue((BooleanValue2) ExpressionEvaluator.unwrapOperand(this.evaluator, this.condition.getValue()))) {
            return this.fallback.build();
        }
        // Cases are tried in list order and the first match wins, so a condition-less entry placed
        // early hides every later entry; a null list goes straight to the null result.
        if (this.cases != null) {
            for (final FilterPair entry : (List<FilterPair>)this.cases) {
                // an entry without a condition always matches
                if (FilterPair.fieldOf(entry) == null) {
                    return this.filter(FilterPair.filterOf(entry).build());
                }
                if (BooleanValue2.isTrue((BooleanValue2) ExpressionEvaluator.unwrapOperand(this.evaluator, FilterPair.fieldOf(entry).getValue()))) {
                    return this.filter(FilterPair.filterOf(entry).build());
                }
            }
        }
        // Reached when the condition is false and no case matched or the list is null, so callers
        // must handle null.
        return null;
    }
    
    /**
     * The marker argument is ignored; this constructor only forwards to the private one.
     */
    ConditionalBranch(final ExpressionEvaluator evaluator, final List list, final Evaluator condition, final AbstractFilter fallback, final List cases, final Node3 node, final Marker marker) {
        this(evaluator, list, condition, fallback, cases, node);
    }
}
