/*
 * Sets the desktop mode to the ToolBarLayout whose label matches the action command, with SINGLE
 * given to the lookup as the default.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeSwitchListener implements ActionListener
{
	public void actionPerformed(ActionEvent evt)
	{
		BaseWindow.setDesktopMode((ToolBarLayout)EnumUtil.findByLabel(ToolBarLayout.class, evt.getActionCommand(), ToolBarLayout.SINGLE));
	}
}
