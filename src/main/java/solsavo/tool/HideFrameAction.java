/*
 * Hides the frame without disposing it, so the same frame can later be shown again.
 */
package solsavo.tool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideFrameAction 	extends AbstractAction {

	final SolsaVoFrame frame;

	HideFrameAction(SolsaVoFrame frame) {
		this.frame = frame;
	}

	/**
	 * Invoked when the action fires.
	 */
	public void actionPerformed(ActionEvent e) {
		frame.setVisible(false);
	}

}
