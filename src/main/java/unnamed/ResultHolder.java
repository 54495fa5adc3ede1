package unnamed;

import java.util.List;

/**
 * Pairs an item list with its ParseContext, both read through static accessors. The list reference
 * is kept as given and is never reassigned after construction.
 */
class ResultHolder
{
	private ParseContext scope;
	private List items;

	ResultHolder( List items, ParseContext scope )
	{
		this.items = items;
		this.scope = scope;
	}

	static List getItems( ResultHolder holder )
	{
		return holder.items;
	}

	static ParseContext getScope( ResultHolder holder )
	{
		return holder.scope;
	}
}
