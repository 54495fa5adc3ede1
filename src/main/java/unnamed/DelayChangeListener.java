package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Sets the delay of automatic stepping from the controller's speed slider.
 */
class DelayChangeListener implements ChangeListener
{
	final ActionController controller;

	DelayChangeListener(ActionController controller)
	{
		this.controller = controller;
	}

	public void stateChanged(ChangeEvent event)
	{
		// The slider value is turned into a rate first, then applied. Every change event applies
		// it again.
		ActionController.applyRate(controller, ActionController.toRate(controller.speedSlider.getValue()));
	}
}
