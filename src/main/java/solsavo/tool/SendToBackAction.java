package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * SendToBackAction action to move the frame to the back of 
 * the windows.
 */


class SendToBackAction extends AbstractAction {

	final SolsaVoFrame frame;

	SendToBackAction(SolsaVoFrame frame) {
		this.frame = frame;
	}

	/**
	 * Runs a ToBackRunnable through SwingUtilities.invokeLater(), so it
	 * runs on the event dispatch thread.
	 */
	public void actionPerformed(ActionEvent e) {
		SwingUtilities.invokeLater(new ToBackRunnable(this)); 
		
	}


}
