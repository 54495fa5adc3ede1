/*
 * Two-generation cache. New entries go into the current map, and once that map holds more than
 * maxSize entries it becomes the previous generation and an emptied map takes its place. Lookups
 * try current first and then previous. The older generation is discarded at the next rotation,
 * with any Task values in it run first. Both maps are created only on first need.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LruCache {
    private Map current;
    private Map previous;
    private int initialCapacity;
    private int maxSize;

    public LruCache(int initialCapacity, int maxSize) {
        this.initialCapacity = initialCapacity;
        this.maxSize = maxSize;
    }

    public Object get(Object key) {
        if (this.current == null) {
            return null;
        } else {
            Object value = this.current.get(key);
            // A hit in previous is not copied back into current, so it is dropped at the next
            // rotation; a stored null value reads as a miss.
            if (value == null && this.previous != null) {
                value = this.previous.get(key);
            }

            return value;
        }
    }

    public void put(Object key, Object value) {
        if (this.current == null) {
            this.current = new HashMap(this.initialCapacity);
        }

        // The check runs before inserting, so current holds at most maxSize + 1 entries. For
        // example, with maxSize 2 the third put makes 3 entries and the fourth put rotates first.
        if (this.current.size() > this.maxSize) {
            Map tmp;
            if (this.previous == null) {
                this.previous = new HashMap(this.maxSize);
            } else {
                // The generation being discarded has its Task values run before it is cleared.
                this.closeValues(this.previous);
                this.previous.clear();
            }

            // The old previous map is reused as the new, empty current map.
            tmp = this.previous;
            this.previous = this.current;
            this.current = tmp;
        }

        this.current.put(key, value);
    }

    public Object remove(Object key) {
        if (this.current == null) {
            return null;
        } else {
            // A key found in current is also removed from previous, where an older value may
            // remain; the current value is the one returned.
            Object value = this.current.remove(key);
            if (value != null) {
                if (this.previous != null) {
                    this.previous.remove(key);
                }
            } else if (this.previous == null) {
                return null;
            } else {
                value = this.previous.remove(key);
            }

            return value;
        }
    }

    public void clear() {
        if (this.current != null) {
            this.closeValues(this.current);
            this.current.clear();
        }

        if (this.previous != null) {
            this.closeValues(this.previous);
            this.previous.clear();
        }

    }

    /**
     * Runs each Task value in the map; other values are left alone.
     */
    private void closeValues(Map cache) {
        Iterator it = cache.values().iterator();

        while(it.hasNext()) {
            Object value = it.next();
            if (value instanceof Task) {
                Task task = (Task)value;
                task.run();
            }
        }

    }
}
