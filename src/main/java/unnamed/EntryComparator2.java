package unnamed;

import java.util.Comparator;

class EntryComparator2 implements Comparator
{
  public int compareEntries(CacheEntry2 e1, CacheEntry2 e2)
  {
    if (e1.name.startsWith(Preferences.tagPrefix) != e2.name.startsWith(Preferences.tagPrefix))
      return e1.name.startsWith(Preferences.tagPrefix) ? 1 : -1;
    return e1.name.compareTo(e2.name);
  }

  public int compare(Object o1, Object o2)
  {
    return compareEntries((CacheEntry2) o1, (CacheEntry2) o2);
  }
}
