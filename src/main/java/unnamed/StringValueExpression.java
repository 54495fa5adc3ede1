package unnamed;

import java.util.List;

/**
 * Filter whose build wraps the stored name in a NamedReference and passes it to the inherited
 * filter method, which works with the items and node given to the base class.
 */
class StringValueExpression extends AbstractFilter
{
	private String			name;

	final ExpressionEvaluator	evaluator;

	StringValueExpression( ExpressionEvaluator evaluator, List items, String name, Node3 node )
	{
		super( evaluator, items, node );
		this.evaluator = evaluator;
		this.name = name;
	}

	@Override
	public BlockResult build()
	{
		return filter( new NamedReference( this.evaluator, this.name ) );
	}
}
