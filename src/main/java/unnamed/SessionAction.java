/*
 * A Condition2 whose check makes the owning DebugSession perform its action and then always
 * returns true. toString returns a label that is decoded when the class loads.
 */
package unnamed;

class SessionAction implements Condition2 {
	final DebugSession session;
	private static String label = decode(toChars(""));

	SessionAction(DebugSession session)
	{
		this.session = session;
	}

	public boolean check()
	{
		this.session.performAction();
		return true;
	}

	@Override
	public String toString()
	{
		return label;
	}

	private static char[] toChars(String str)
	{
		char[] chars = str.toCharArray();
		if(chars.length == 1)
		{
			chars[0] ^= 126;
		}

		return chars;
	}

	/**
	 * XORs each character with a key that cycles through five values by position, then interns the
	 * result.
	 */
	private static String decode(char[] chars)
	{
		for(int i = 0; i < chars.length; ++i)
		{
			byte key;
			switch(i % 5)
			{
			case 0:
				key = 60;
				break;
			case 1:
				key = 106;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 86;
				break;
			default:
				key = 126;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
