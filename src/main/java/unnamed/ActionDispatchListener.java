/*
 * Turns any action event into a call to runCommon on the window manager's current project, passing
 * the manager, its dispatch target and null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatchListener
	implements ActionListener
{
	ActionDispatchListener(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	public void actionPerformed(ActionEvent e)
	{
		windowManager.currentProject.runCommon(windowManager, windowManager.dispatchTarget, null);
	}

final WindowManager windowManager;

}
