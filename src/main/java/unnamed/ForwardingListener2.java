package unnamed;

class ForwardingListener2 implements EventSink
{
	final Comparators outer;

	ForwardingListener2(Comparators data)
	{
		outer = data;
	}

	// forwards entries to the outer object
	public void itemsChanged(StringPair[] data)
	{
		outer.rebuildMenu(data);
	}
}
