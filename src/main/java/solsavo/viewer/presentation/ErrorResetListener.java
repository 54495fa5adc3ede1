/*
 * Clears the view's error and then redraws. The clearing comes first so the redraw no longer shows
 * the message.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ErrorResetListener implements ActionListener {
	
	final PresentationView view;
	ErrorResetListener(PresentationView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		view.setError(null);
		view.updateGui();
	}
	
}
