package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Holds two collections for a frame: a map of local types and a set of excluded names.
 */
public class FrameCache {
  Map localTypes = new HashMap();
  Set excludedNames = new HashSet();

  /**
   * Returns the cache's own map, so changes made by the caller show up in the cache.
   */
  static Map getLocalTypes(FrameCache cache) {
    return cache.localTypes;
  }
}
