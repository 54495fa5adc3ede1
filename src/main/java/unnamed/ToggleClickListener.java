/*
 * ActionListener that forwards any action to a toggle button by calling doClick, which flips the
 * button's state and fires its own listeners just as a user click would.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

class ToggleClickListener implements ActionListener {
	final JToggleButton button;
	final ToolBarLayout2 toolBarLayout;

	ToggleClickListener(ToolBarLayout2 toolBarLayout, JToggleButton button) {
		this.toolBarLayout = toolBarLayout;
		this.button = button;
	}

	public void actionPerformed(ActionEvent e) {
		button.doClick();
	}
}
