/*
 * Holds a name tagged with one of four access levels, either given directly or inferred by
 * matching the input against three prefixes, and toString writes the matching prefix back in front
 * of the name. Equality and hashing both use the level and the name together.
 */
package unnamed;

// List entry holding a name and its type, parsed from or written as
// a prefixed string.
class ListEntry
{
	private AccessLevel2 type;
	private String name;

	/**
	 * Built once when the class loads; index 1 goes with USER, 0 with ADMIN and 2 with TOOL, both
	 * when parsing and in toString.
	 */
	private static String[] strings =
	{
	    decode(xorChars("")),
	    decode(xorChars("")),
	    decode(xorChars(""))
	};

	/**
	 * Takes the name as is with an explicit level, without any prefix parsing.
	 */
	ListEntry(String preMasked, AccessLevel2 type_)
	{
		name = preMasked;
		type = type_;
	}

	ListEntry(String combined)
	{
		// Prefixes are tried for USER, ADMIN, then TOOL, so input matching more than one takes the
		// first; the length check leaves at least one character after the dropped part, e.g. 7
		// characters here give a 1-character name.
		if (combined.startsWith(strings[1]) && combined.length() > 6)
		{
			name = combined.substring(6);
			type = AccessLevel2.USER;
		}
		else if (combined.startsWith(strings[0]) && combined.length() > 7)
		{
			name = combined.substring(7);
			type = AccessLevel2.ADMIN;
		}
		else if (combined.startsWith(strings[2]) && combined.length() > 6)
		{
			name = combined.substring(6);
			type = AccessLevel2.TOOL;
		}
		else
		{
			// Input that matches no prefix, or is too short, is kept whole as a SYSTEM name.
			name = combined;
			type = AccessLevel2.SYSTEM;
		}
	}

	public boolean isSystem()
	{
		return type == AccessLevel2.SYSTEM;
	}

	public boolean isUser()
	{
		return type == AccessLevel2.USER;
	}

	public boolean isAdmin()
	{
		return type == AccessLevel2.ADMIN;
	}

	public AccessLevel2 getType()
	{
		return type;
	}

	public String toString()
	{
		if (isUser())
			return strings[1] + name;
		else if (isAdmin())
			return strings[0] + name;
		else if (type == AccessLevel2.TOOL)
			return strings[2] + name;
		else
			return name;
	}

	public String getName()
	{
		return name;
	}

	public boolean equals(Object o)
	{
		if (o instanceof ListEntry == false)
			return false;
		ListEntry le = (ListEntry)o;
		return le.type == type && le.name.equals(name);
	}

	public int hashCode()
	{
		// Combines the same two fields that equals compares, so equal entries hash alike.
		return name.hashCode() + type.hashCode() * 8394;
	}

	// string conversion methods
	private static char[] xorChars(String text)
	{
		char chars[] = text.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 98;
		return chars;
	}
	private static String decode(char chars[])
	{
		for (int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "!\\s1b".charAt(i%5);
		return (new String(chars)).intern();
	}
}
