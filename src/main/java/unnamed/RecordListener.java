/*
 * An event listener that receives a ChangeRecord through onChange.
 */
package unnamed;

import java.util.EventListener;

public interface RecordListener extends EventListener {
    void onChange(ChangeRecord changeRecord);
}
