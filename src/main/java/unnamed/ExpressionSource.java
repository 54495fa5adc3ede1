package unnamed;

abstract class ExpressionSource extends Expression2 {

	protected String name;
	
	final ObjectReferenceType evaluates;
	
	protected ExpressionSource(ObjectReferenceType evaluates, String name, ErrorContext3 context) {
		super(evaluates, context);
		this.evaluates = evaluates;
		this.name = name;
	}

	/**
	 * Returns the value held by the resolved child
	 */
	
	@Override
	public ValueHolder2 computeValue() throws EvalException {
		return resolveChild(true).delegate;
	}
	
	/**
	 * Resolves the named child
	 * @throws EvalException if resolution fails
	 */
	
	public abstract ValueSetter2 resolveChild(
			boolean dissolveCustomField) throws EvalException;
	
	public abstract boolean isExpandable();
	
}
