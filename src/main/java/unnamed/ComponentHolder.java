/*
 * Holds one mutable Component reference, reached only through static accessors; the setter returns
 * the value it stores, so it can sit inside an expression.
 */
package unnamed;

import java.awt.Component;

final class ComponentHolder
{
	private Component component;

	private ComponentHolder()
	{
	}

	ComponentHolder(ComponentHolderAccess access)
	{
		this();
	}

	static Component setComponent(ComponentHolder holder, Component component)
	{
		holder.component = component;
		return component;
	}

	static Component getComponent(ComponentHolder holder)
	{
		return holder.component;
	}
}
