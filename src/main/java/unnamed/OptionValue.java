package unnamed;

/**
 * A project setting as the new-project wizard collects it: the setting id
 * and the text given for it.
 */
class OptionValue
{
	private final int key;
	private final String value;

	OptionValue(int key, String value)
	{
		this.key = key;
		this.value = value;
	}

	/** The id of the setting. */
	int getKey()
	{
		return key;
	}

	/** The text given for it. */
	String getValue()
	{
		return value;
	}

	/**
	 * Returns the same text as getValue.
	 */
	String getText()
	{
		return value;
	}
}
