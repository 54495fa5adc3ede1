/*
 * A mutable holder pairing an integer index with an enabled flag.
 */
package unnamed;

public class ConfigEntry {
    
    public int index;
    public boolean enabled;
}
