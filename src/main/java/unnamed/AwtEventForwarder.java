/*
 * Passes each AWT event it receives, unchanged, to EditorRegistry.handleEvent.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class AwtEventForwarder implements AWTEventListener {
    public void eventDispatched(AWTEvent event) {
        EditorRegistry.handleEvent(event);
    }
}
