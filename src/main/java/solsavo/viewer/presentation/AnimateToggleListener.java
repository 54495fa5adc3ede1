package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for action events from the animate toggle.
 * <p>
 * Does nothing if the toggle stays in the same state, which occurs if the user
 * changes the setting of another check box on the tab.
 * </p>
 */
class AnimateToggleListener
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
	AnimateToggleListener(PresentationView view)
	{
		this.view = view;
	}

	/**
	 * Process a state change event.
	 * <p>
	 * Return if the toggle state hasn't changed.
	 * </p>
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (view.getSettings().animate == view.animateToggle.isSelected())
		{
			return;
		}
		view.getSettings().animate = view.animateToggle.isSelected();
		view.getPerClassSettings().animate = view.getSettings().animate;
		view.animateToolBar.setVisible(view.getSettings().animate);
		view.configure();
		view.initData.stateChanged();
	}
}
