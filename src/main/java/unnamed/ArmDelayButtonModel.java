/*
 * Button model that, during an active session in an unfocused window, arms the button on release
 * when the press lasted under 500 ms.
 */
package unnamed;

import javax.swing.DefaultButtonModel;
import javax.swing.SwingUtilities;

class ArmDelayButtonModel extends DefaultButtonModel {


	final ActionController controller;

	ArmDelayButtonModel(ActionController controller) {
		this.controller = controller;
	}

	private long pressTime;

	public void setPressed(boolean b) {
		if (controller.isSessionActive() && b != isPressed()) {
			if (!SwingUtilities.getWindowAncestor(controller).isFocused()) {
				if (b) {
					pressTime = System.currentTimeMillis();
				} else if (System.currentTimeMillis() - pressTime < 500) {
					setArmed(true);
				}
			}
		}
		super.setPressed(b);
	}
}
