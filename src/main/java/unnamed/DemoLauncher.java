/*
 * Opens a 200 by 200 ScreenAwareFrame holding a CursorPanel, after initializing ProjectPaths from
 * ClassLookup.getLocation(IconLoader.class).
 */
package unnamed;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

class DemoLauncher implements Runnable {
	
	public void run() {
		ProjectPaths.initialize(ClassLookup.getLocation(IconLoader.class));
		JFrame screen = new ScreenAwareFrame(null, WindowFlag.G, null);
		// Closing disposes just this window rather than exiting the JVM.
		screen.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		screen.setSize(200, 200);
		CursorPanel panelCursor = new CursorPanel(this);
		screen.getContentPane().add(panelCursor);
		screen.setVisible(true);
	}
}
