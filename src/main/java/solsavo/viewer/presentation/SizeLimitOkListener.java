package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for when the OK button on the dialog is clicked.
 */
class SizeLimitOkListener
implements ActionListener
{
	/**
	 * The outer instance.
	 */
	final PresentationView.SizeLimitDialog dialog;

	/**
	 * Construct for an outer instance.
	 * @param dialog the outer instance.
	 */
	SizeLimitOkListener(PresentationView.SizeLimitDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * Process the click of the OK button.
	 * @param e the event
	 */
	public void actionPerformed(ActionEvent e)
	{
		dialog.onButtonPressed(e);
	}
}
