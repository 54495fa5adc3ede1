/*
 * Callback contract that maps a string to an integer index through lookupIndex.
 */
package unnamed;

public interface NameIndexResolver
{   public abstract int lookupIndex(String s);
}
