/*
 * A contract for items that expose an enabled flag, a type and a name.
 */
package unnamed;

import solsavo.viewer.jgrdi.Type;

public interface Labeled {
    public abstract boolean isEnabled();
    public abstract Type getType();
    public abstract String getName();
}
