package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for action events from the simple toggle.
 * <p>
 * Does nothing if the toggle stays in the same state, which occurs if the user
 * changes the setting of another check box on the tab.
 * </p>
 */
class SimpleToggleListener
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
	SimpleToggleListener(PresentationView view)
	{
		this.view = view;
	}

	/**
	 * Process a state change event.
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (view.getSettings().showSimple == view.simpleToggle.isSelected())
		{
			return;
		}
		view.getSettings().showSimple = view.simpleToggle.isSelected();
		view.getPerClassSettings().showSimple = view.getSettings().showSimple;
		view.configure();
		view.initData.stateChanged();
	}
}
