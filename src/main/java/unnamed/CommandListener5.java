/*
 * Opens the URL given as each event's action command, using the window's component as the parent
 * for openUrl.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener5 implements ActionListener {
	final DocumentWindow window;
	CommandListener5(DocumentWindow window){
		this.window = window;
	}
	public void actionPerformed(ActionEvent event) {
		String url = event.getActionCommand();
		WindowManager.openUrl(url, window.getWindowComponent());
	}
}
