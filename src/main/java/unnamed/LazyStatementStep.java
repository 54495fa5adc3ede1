package unnamed;

/**
 * Evaluation step that calls getValue on its cached entry, for whatever work that triggers, and
 * always yields null.
 */
public class LazyStatementStep extends Expression2 {

    final ExpressionEvaluator2 owner;
    private TypedCachedEntry entry;

	public LazyStatementStep(ExpressionEvaluator2 evaluator, TypedCachedEntry entry) {
		super(evaluator);
		this.owner = evaluator;
		this.entry = entry;
	}

	@Override
	public ScopedRobComponent build() throws EvaluationException {
		this.entry.getValue();

		return null;
	}
}
