/*
 * Opens the file named by the event source's user object through the window manager, unless
 * ActionPanel.findOpenWindow already finds a window for that path.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OpenFileListener2
	implements ActionListener
{
	OpenFileListener2(WindowManager windowManager)
	{
		this.windowManager = windowManager;
	}

	public void actionPerformed(ActionEvent e)
	{
		EventSource ei = (EventSource)e.getSource();
		String file = (String)ei.getUserObject();
		if (ActionPanel.findOpenWindow(file, 0xFFFFFFFF, 516, null, 0L, 0xFFFFFFFF) == null) {
			WindowManager.openFile(windowManager, new java.io.File(file));
		}
	}

final WindowManager windowManager;
}
