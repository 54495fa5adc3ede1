/*
 * Opens each event's action command as a URL through WindowManager.openUrl, passing the owner's
 * window component along.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ShowCommandListener implements ActionListener {
	
	final Comparators owner;
	
	ShowCommandListener(Comparators owner) {
		this.owner = owner;
	}


	public void actionPerformed(ActionEvent e) {
		WindowManager.openUrl(e.getActionCommand(), owner.getWindowComponent());
	}
}
