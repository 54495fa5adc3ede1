/*
 * Closes the dialog on any action by dispatching a WINDOW_CLOSING event, so its registered window
 * listeners and close operation run.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

class DialogCloseListener
	implements ActionListener {

	final SolsaVoDialog dialog;

	DialogCloseListener(SolsaVoDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
	}
}
