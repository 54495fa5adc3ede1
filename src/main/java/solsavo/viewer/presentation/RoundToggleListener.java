package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for action events from the round toggle.
 * <p>
 * Does nothing if the toggle stays in the same state, which occurs if the user
 * changes the setting of another check box on the tab.
 * </p>
 */
class RoundToggleListener
implements ActionListener
{
	/**
	 * The outer instance.
	 */
	final PresentationView view;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance.
	 */
	RoundToggleListener(PresentationView view)
	{
		this.view = view;
	}

	/**
	 * Process a state change event.
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		boolean	round;

		if (view.getSettings().showRound == view.roundToggle.isSelected())
		{
			return;
		}
		round = view.roundToggle.isSelected();
		view.getSettings().showRound = round;
		view.getPerClassSettings().showRound = view.getSettings().showRound;
		view.embeddedToggle.setEnabled(!round);
		view.simpleToggle.setEnabled(!round);
		view.configure();
		view.initData.stateChanged();
	}
}
