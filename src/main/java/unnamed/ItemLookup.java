/*
 * Lookup that returns a raw List of matches for a string key.
 */
package unnamed;

import java.util.List;

public interface ItemLookup {
	List find(String key);
}
