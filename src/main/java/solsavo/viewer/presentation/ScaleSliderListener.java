/*
 * Applies the font-scale slider. When the value differs from the current settings, it updates them
 * and shows the scale factor, then reconfigures the view and reports the change. The per-class
 * settings are always written.
 */
package solsavo.viewer.presentation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.DecimalLabel;

class ScaleSliderListener implements ChangeListener {
	
	final PresentationView view;
	final DecimalLabel scaleLabel;
	ScaleSliderListener(PresentationView view, DecimalLabel scaleLabel) {
		this.view = view;
		this.scaleLabel = scaleLabel;
	}
	
	public void stateChanged(ChangeEvent e) {
		int scale = view.fontScaleSlider.getValue();
			
		if (view.getSettings().fscale != scale) {
			view.getSettings().fscale = scale;
			// The factor is 2 to the power (scale - 40) / 20, so 40 shows 1.0, 60 shows 2.0 and 20
			// shows 0.5.
			scaleLabel.setValue(Math.pow(2.0, (double)(scale - 40)/20));
			view.configure();
			view.initData.stateChanged();
		}
			
		view.getPerClassSettings().fscale = scale;
	}
	
}
