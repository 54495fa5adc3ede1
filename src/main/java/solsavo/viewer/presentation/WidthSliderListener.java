/*
 * Applies the element-width slider. When the value differs from the current settings, it updates
 * them and the label, then reconfigures the view and reports the change. The per-class settings
 * are always written.
 */
package solsavo.viewer.presentation;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import unnamed.DecimalLabel;

class WidthSliderListener implements ChangeListener {
	
	final PresentationView view;
	final DecimalLabel widthLabel;
	WidthSliderListener(PresentationView view, DecimalLabel widthLabel) {
		this.view = view;
		this.widthLabel = widthLabel;
	}
	
	public void stateChanged(ChangeEvent e) {
		int chars = view.elementSizeSlider.getValue();
			
		if (view.getSettings().elementChars != chars) {
			view.getSettings().elementChars = chars;
			// The label shows tenths of the slider value, so 85 shows 8.5.
			widthLabel.setValue(((double)chars)/10);
			view.configure();
			view.initData.stateChanged();
		}
			
		view.getPerClassSettings().elementChars = chars;
	}
	
}
