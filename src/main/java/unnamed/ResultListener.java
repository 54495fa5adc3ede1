/*
 * Listener interface with a single callback taking a MessageEvent.
 */
package unnamed;

import java.util.EventListener;

public interface ResultListener extends EventListener {

    void onResult(MessageEvent messageevent);

}
