package unnamed;

/**
 * Holds a string and returns it from toString, null included.
 */
class NamedItem3
{
	private String text;

	NamedItem3( String s )
	{
		text = s;
	}

	@Override
	public String toString()
	{
		return text;
	}
}
