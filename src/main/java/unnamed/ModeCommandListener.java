/*
 * Sets the toolbar layout mode to the ToolBarLayout whose label matches the event's command,
 * passing SINGLE as the default to EnumUtil.findByLabel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeCommandListener implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ValueParser.setLayoutMode((ToolBarLayout)EnumUtil.findByLabel(ToolBarLayout.class, e.getActionCommand(), (EnumDefault) ToolBarLayout.SINGLE));
	}

}
