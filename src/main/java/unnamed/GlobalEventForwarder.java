/*
 * Receives each AWT event dispatched to this listener and passes it, unchanged, to the focus
 * inspector through its static forwarding method.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class GlobalEventForwarder implements AWTEventListener {
	final FocusInspector focusInspector;

	GlobalEventForwarder(FocusInspector focusinspector) {
		focusInspector = focusinspector;
	}

	public void eventDispatched(AWTEvent awtevent) {
		FocusInspector.forwardEvent(focusInspector, awtevent);
	}
}
