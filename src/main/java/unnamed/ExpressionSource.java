package unnamed;

abstract class ExpressionSource extends TypedCachedEntry {

	protected String name;
	
	final ExpressionEvaluator2 evaluates;
	
	protected ExpressionSource(ExpressionEvaluator2 evaluates, String name, TokenRange context) {
		super(evaluates, context);
		this.evaluates = evaluates;
		this.name = name;
	}

	/**
	 * Returns the value held by the resolved child
	 */
	
	@Override
	public TypedValue computeValue() throws EvaluationException {
		return resolveChild(true).delegate;
	}
	
	/**
	 * Resolves the named child
	 * @throws EvaluationException if resolution fails
	 */
	
	public abstract ValueSetter2 resolveChild(
			boolean dissolveCustomField) throws EvaluationException;
	
	public abstract boolean isExpandable();
	
}
