package unnamed;

public class ItemWrapper2
{
	public Project item;

	public ItemWrapper2(Project content)
	{
		item = content;
	}

	private static String displayText = decode(xorChars(""));
	public String toString()
	{
		return displayText;
	}

	// equal when the wrapped projects are equal
	public boolean equals(Object obj)
	{
		if (obj instanceof ItemWrapper2 == false)
			return false;
		ItemWrapper2 qcr = (ItemWrapper2)obj;
		return item.equals(qcr.item);
	}

	public int hashCode()
	{
		return item.hashCode();
	}

	private static char[] xorChars(String text)
	{
		char chars[] = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 104;
		return chars;
	}
	private static String decode(char chars[])
	{
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "N\u0002,\u0006h".charAt(i%5);
		return (new String(chars)).intern();
	}
}
