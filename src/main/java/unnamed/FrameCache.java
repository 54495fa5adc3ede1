package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FrameCache {
  private Map cache = new HashMap();
  private Set keys = new HashSet();
}
