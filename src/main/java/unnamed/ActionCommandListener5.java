/*
 * Routes a popup menu action to the window manager: it finds the popup the event came from, reads
 * the projects stored on it and passes them on with the action command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandListener5 implements ActionListener
{
	final WindowManager windowManager;

	ActionCommandListener5( WindowManager windowManager )
	{
		this.windowManager = windowManager;
	}

	public void actionPerformed( ActionEvent actionEvent )
	{
		String command = actionEvent.getActionCommand();
		ObjectPopupMenu outputView = WindowManager.findPopupForEvent( this.windowManager, actionEvent );
		// No popup matches this event, so there are no projects to act on.
		if ( outputView == null )
		{
			return;
		}
		Project[] projects = (Project[]) outputView.getValue();
		this.windowManager.handleAction( command, projects, (Levelled) null );
	}
}
