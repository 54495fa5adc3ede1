/*
 * Turns a name into an id through KeyCodes.indexOfName.
 */
package unnamed;

class IdLookup implements IdResolver
{

	public int lookupId(String s)
	{
		return KeyCodes.indexOfName(s);
	}
}
