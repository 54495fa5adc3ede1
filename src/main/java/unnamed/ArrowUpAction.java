/*
 * Handles the up key by zooming the window manager upward. Once the manager is initialized, on a
 * Mac any repeat within 300 ms of the previous event is dropped, while other systems always zoom.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Handles the up key. */
class ArrowUpAction extends AbstractAction {
	public void actionPerformed(ActionEvent event) {
		if (!WindowManager.initialized) WindowManager.zoomBy(Direction.UP);
		else {
			// ignore rapidly repeated 'up' events
			if (System.currentTimeMillis() - WindowManager.lastRefreshTime > 300L || !OsDetector.isMac()) {
				WindowManager.zoomBy(Direction.UP);
			}
			// Updated on every event, handled or not, so holding the key on a Mac keeps
			// suppressing zooms until there is a 300 ms pause.
			WindowManager.lastRefreshTime = System.currentTimeMillis();
		}
	}
}
