/*
 * Orders cache entries by display name, placing every name that starts with Preferences.tagPrefix
 * after all the others.
 */
package unnamed;

import java.util.Comparator;

class EntryComparator2 implements Comparator
{
  public int compareEntries(CacheEntry2 e1, CacheEntry2 e2)
  {
    if (e1.displayName.startsWith(Preferences.tagPrefix) != e2.displayName.startsWith(Preferences.tagPrefix))
      return e1.displayName.startsWith(Preferences.tagPrefix) ? 1 : -1;
    return e1.displayName.compareTo(e2.displayName);
  }

  public int compare(Object o1, Object o2)
  {
    // Both arguments are cast, so anything that is not a CacheEntry2 throws ClassCastException.
    return compareEntries((CacheEntry2) o1, (CacheEntry2) o2);
  }
}
