/*
 * Reacts to the animation slider by turning its position into a delay and storing it in both the
 * view's current settings and its per-class settings. It then refreshes the label text and calls
 * stateChanged on the view's init data so the host sees the new delay.
 */
package solsavo.viewer.presentation;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AnimateSliderListener implements ChangeListener {
	
	final PresentationView view;
	final JSlider animateSlider;
	final JLabel animateLabel;
	
	AnimateSliderListener(PresentationView view, JSlider animateSlider, JLabel animateLabel) {
		this.view = view;
		this.animateSlider = animateSlider;
		this.animateLabel = animateLabel;
	}
	
	public void stateChanged(ChangeEvent e) {
		// Each slider step is worth 50 units, so position 4 gives a delay of 200.
		int delay = animateSlider.getValue()*50;
			
		if (view.getSettings().animateDelay != delay) {
			view.getSettings().animateDelay = delay;
		}
			
		// The per-class settings are written on every event, even when the current settings
		// already held this delay.
		view.getPerClassSettings().animateDelay = delay;
		// The delay is divided by 1000 for display, so 200 becomes 2.0 and then 0.2, followed by
		// the suffix.
		animateLabel.setText(String.valueOf((double)delay/100/10) + suffix);
		view.initData.stateChanged();
	}

	/**
	 * Computed once at class load by passing a literal through toXorChars and then fromXorChars.
	 */
	private static String suffix = fromXorChars(toXorChars(""));

	private static char[] toXorChars(String string) {
		char[] xchars = string.toCharArray();
		if (xchars.length == 1) {
			xchars[0] ^= 0x3b;
		}
		return xchars;
	}

	private static String fromXorChars(char[] xchars) {
		for (int i=0,n=xchars.length; i<n; i++) {
			int val;
			switch (i % 5) {
				case 0:
					val = 0x74;
					break;
				case 1:
					val = 0x71;
					break;
				case 2:
					val = 0x3a;
					break;
				case 3:
					val = 0x3d;
					break;
				default:
					val = 0x3b;
					break;
			}
			xchars[i] = (char)((int)xchars[i] ^ val);
		}
		return new String(xchars).intern();
	}
}
