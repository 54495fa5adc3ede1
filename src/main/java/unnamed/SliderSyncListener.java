package unnamed;

import javax.swing.JLabel;

/**
 * Keeps the speed slider and its label in line with the controller's delay. The delay is mapped to
 * a slider position, the slider is moved only when its value differs, and the label is refreshed
 * on every update.
 */
class SliderSyncListener implements Updatable
{
	final JLabel sliderLabel;
	final ActionController actionController;

	SliderSyncListener( ActionController actionController, JLabel sliderLabel )
	{
		this.actionController = actionController;
		this.sliderLabel = sliderLabel;
	}

	public void update()
	{
		int i = ActionController.delayToSlider( this.actionController.delayMillis );
		if ( this.actionController.speedSlider.getValue() != i )
		{
			this.actionController.speedSlider.setValue( i );
		}
		ActionController.updateSpeedLabel( this.actionController, this.sliderLabel );
	}
}
