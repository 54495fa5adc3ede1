/*
 * Calls dispatchResize with the event coordinates when a popup trigger reaches an enabled
 * component. A trigger on press sets a flag that is never cleared, so from then on release
 * triggers no longer dispatch. Until a press trigger has been seen, a release trigger dispatches
 * instead.
 */
package unnamed;

import flgl.gui_util.PopupTest;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class MouseHandlerBase extends MouseAdapter {
	private boolean pressed;

	public abstract void dispatchResize(Component component, int x, int y);

	public MouseHandlerBase() {
	}

	@Override
	public void mousePressed(MouseEvent event) {
		if (PopupTest.isPopupTrigger(event)) {
			// Set even when the component is disabled, so a disabled press still suppresses later
			// release dispatches.
			this.pressed = true;
			Component component = event.getComponent();
			if (component.isEnabled()) {
				this.dispatchResize(component, event.getX(), event.getY());
			}

		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (PopupTest.isPopupTrigger(event) && !this.pressed) {
			Component component = event.getComponent();
			if (component.isEnabled()) {
				this.dispatchResize(component, event.getX(), event.getY());
			}

		}
	}
}
