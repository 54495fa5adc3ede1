package unnamed;

class IntTextField extends NamedTextField implements ValueHolder
{
	IntTextField(int numCols, String text)
	{
		super(numCols, text);
		setMinimumSize(getPreferredSize());
	}

    /**
     * Sets the value.
     *
     * @param value the object whose value is set
     */
	public void setValue3(Object value)
	{
		setText(value.toString());
	}

    /**
     * Gets the value.
     *
     * @return the value of the object
     */
	public Object getValue2()
	{
		String text = getText();
		Object value;
		try
		{
			Integer i = Integer.valueOf(text);
			value = i;
		}
		catch (NumberFormatException e)
		{
			value = 0;
		}
		return value;
	}
}
