package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JToggleButton;

/**
 * Listener for action events from the compact toggle button.
 */
class CompactToggleListener
implements ActionListener
{
	/**
	 * The outer instance.
	 */
	final SimpleBinaryTreeView view;

	/**
	 * The compact toggle button.
	 */
	final JToggleButton compactToggle;

	/**
	 * Construct for an outer instance.
	 * @param view the outer instance.
	 * @param compactToggle the compact toggle button
	 */
	CompactToggleListener(
		SimpleBinaryTreeView view,
		JToggleButton compactToggle)
	{
		this.view = view;
		this.compactToggle = compactToggle;
	}

	/**
	 * Process a state change event.
	 * @param e the action event
	 */
	public void actionPerformed(ActionEvent e)
	{
		SimpleBinaryTreeView.BTVSettings		settings;

		settings = (SimpleBinaryTreeView.BTVSettings)view.getCurrentSettings();
		if (settings.showCompact == compactToggle.isSelected())
		{
			return;
		}
		settings.showCompact = compactToggle.isSelected();
		((SimpleBinaryTreeView.BTVSettings)view.getPerClassSettings()).showCompact =
			settings.showCompact;
		view.layoutChanged = true;
		view.configure();
		view.treeSettingsListener.stateChanged();
	}
}
