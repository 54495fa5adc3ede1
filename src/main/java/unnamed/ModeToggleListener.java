/*
 * Switches the orientation of outerView's owner on each action. When dockSide is NONE, it sets
 * horizontal or vertical orientation; otherwise it makes outerView the active column and sets
 * orientation NONE.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeToggleListener implements ActionListener {
	final CodeView outerView;
	final ActionPanel2 panel;
	
	ModeToggleListener(ActionPanel2 via, CodeView view) {
		panel = via;
		outerView = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (outerView.owner.dockSide == Target.NONE) {
			// Shift picks the horizontal layout.
			boolean modeFlag = (e.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
			outerView.owner.setOrientation(modeFlag ? Target.HORZ : Target.VERT);
		} else {
			outerView.owner.activeColumn = outerView;
			outerView.owner.setOrientation(Target.NONE);
		}
	}
}
