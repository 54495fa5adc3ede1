package unnamed;

import java.awt.Component;

/**
 * Holds back showing a component until markReady has been called.
 */
public class AppStarter
{
	private boolean ready;
	private Component pendingComponent;

	synchronized public void markReady() {
		if (pendingComponent != null) {
			pendingComponent.setVisible(true);
			pendingComponent = null;
		}
		ready = true;
	}

	synchronized public void setPendingComponent(Component c) {
		pendingComponent = c;
		if (ready) {
			pendingComponent.setVisible(true);
			pendingComponent = null;
		}
	}

}
