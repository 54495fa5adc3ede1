/*
 * Listener interface that delivers editor events to a single handle callback.
 */
package unnamed;

import java.util.EventListener;

public interface EventHandler2 extends EventListener {
    void handle(EditorEvent event);
}
