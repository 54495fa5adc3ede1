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

	static Component _access$402(ComponentHolder holder, Component component)
	{
		holder.component = component;
		return component;
	}

	static Component _access$400(ComponentHolder holder)
	{
		return holder.component;
	}
}
