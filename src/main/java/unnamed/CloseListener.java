/*
 * Disposes the stored message dialog each time the action fires, freeing its window.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Event handler to close the dialog
class CloseListener implements ActionListener {
	final MessageDialog dialog;

	CloseListener(MessageDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {
		dialog.dispose();
	}
}
