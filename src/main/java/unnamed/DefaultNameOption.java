/*
 * Resolves a default name from the SDK path. An empty path stores a fallback description in the
 * parameters and yields null.
 */
package unnamed;

class DefaultNameOption extends NameResolverBase
{
private static String fallbackName = DecodeString(ToChars(""));

DefaultNameOption(String name)
{
	super(name);
}

@Override
public String resolveName(boolean allowErrors, EntryInfo2 parameters,
		FileNode node)
{
	String defaultName = SdkLocator.getPath();
	if(defaultName.length() == 0)
	{
		EntryInfo2.setDescription(parameters, fallbackName);
		return null;
	}
	// A nonempty path is returned only when allowErrors is false; otherwise the result is null.
	return allowErrors ? null : defaultName;
}

private static char[] ToChars (String s){char [] r = s.toCharArray(); if (r.length == 1){r[0]^='9';}; return r;}
private static String DecodeString (char []s){for (int i=0, l=s.length; l>i; i++){switch (i%5){case 0: s[i]^='{'; break; case 1: s[i]^=33; break; case 2: s[i]^='\u0018'; break; case 3: s[i]^='-'; break; default: s[i]^='9'; break;}}; return new String (s).intern();}
}
