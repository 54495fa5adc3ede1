/*
 * An event carrying its source plus one boolean, set at construction and read back with getFlag.
 */
package unnamed;

import java.util.EventObject;

public class FlagEvent extends EventObject {
    private boolean flag;

    public FlagEvent(Object obj, boolean flag) {
        super(obj);
        this.flag = flag;
    }

    public boolean getFlag() {
        return flag;
    }
}
