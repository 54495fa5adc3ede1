/*
 * Wraps another expression and drops its built result when that result is a NamedNode with the
 * same name as this filter.
 */
package unnamed;

public class ReferenceFilter extends Expression2
	{
	private String name;
	private Expression2 inner;
	final ExpressionEvaluator2 evaluator;

	public ReferenceFilter(ExpressionEvaluator2 evaluator, String name, Expression2 inner)
	   {
		super(evaluator);
		this.evaluator = evaluator;
		this.name = name;
		this.inner = inner;
		if (this.inner instanceof CallExpr)
			{
			// hand the filtered name on to the call expression
			CallExpr.setLabel((CallExpr)this.inner, this.name);
			}

		}

	public ScopedRobComponent build() throws EvaluationException
		{
		ScopedRobComponent result = this.inner.build();
		// name must be non-null. A matching NamedNode becomes null, and any other result passes
		// through unchanged.
		if (result instanceof NamedNode && this.name.equals(((NamedNode)result).getName()))
			{
			result = null;
			}

		return result;
		}
	}
