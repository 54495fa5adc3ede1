package unnamed;

import javax.swing.JLabel;
import javax.swing.JSlider;

/**
 * Keeps the delay slider of a debugger menu and its label in step with the
 * controller's delay.
 */
class MenuBinding implements Updatable
{
	final ActionController controller;
	final JSlider slider;
	final JLabel label;

	MenuBinding(SliderMenuPanel panel, ActionController controller, JSlider slider, JLabel label)
	{
		this.controller = controller;
		this.slider = slider;
		this.label = label;
	}

	public void update()
	{
		// The controller keeps milliseconds and the slider its own scale, so convert before
		// comparing.
		int value = ActionController.delayToSlider(controller.delayMillis);
		if (slider.getValue() != value) {
			slider.setValue(value);
		}
		// The label is refreshed even when the slider already matched.
		ActionController.refreshSpeedLabel(controller, label);
	}
}
