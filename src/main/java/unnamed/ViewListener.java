/*
 * Listener contract notified with a ViewChange when a view changes.
 */
package unnamed;

import java.util.EventListener;

public interface ViewListener extends EventListener {

    void onViewChanged(ViewChange event);
}
