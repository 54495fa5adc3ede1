/*
 * Applies a scale button's value to the scale control panel, passes the result to the panel's
 * scale element, and shows it in the panel's label.
 */
package graphics.layout;

import flgl.util.ExpFmt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScaleFieldListener implements ActionListener {
	private static String textPrefix = decodeString(decodeChars(""));
	final ScaleControlPanel panel;
	ScaleFieldListener(ScaleControlPanel panel) {
		this.panel = panel;
	}
	public void actionPerformed(ActionEvent e) {
		if (!(e.getSource() instanceof ScaleButton)) return;
		double scale = ((ScaleButton) e.getSource()).value;
		// The range of the button value picks the operation: a negative value divides (-2 halves
		// the scale), a value below 1000 multiplies, and 1000 or more sets the scale to the value
		// minus 1000, so 1001 gives 1.
		if (scale < 0) {
			panel.scale /= -scale;
			panel.scaleElement.setScale(panel.getValue(), panel);
		} else if (scale < 1000.0) {
			panel.scale *= scale;
			panel.scaleElement.setScale(panel.getValue(), panel);
		} else {
			panel.scale = scale - 1000.0;
			panel.scaleElement.setScale(panel.getValue(), panel);
		}
		// The label is refreshed from the panel's scale field after the scale element has been
		// updated.
		panel.valueLabel.setText(textPrefix + ExpFmt.format(panel.scale, 6));
	}

	// simple encoding/decoding
	private static char[] decodeChars(String input) {
		char[] data = input.toCharArray();
		if (data.length == 1) data[0] ^= 5;
		return data;
	}
	private static String decodeString(char[] data) {
		for (int i = 0, len = data.length; i < len; i++) {
			// xor each char with a repeating five-value key
			char ch = data[i];
			switch (i%5) {
			 case 0: ch ^= 9;break;
			 case 1: ch ^= 62;break;
			 case 2: ch ^= 30;break;
			 case 3: ch ^= 76;break;
			 default: ch ^= 5;break;
			}
			data[i] = ch;
		}
		return (new String(data)).intern();
	}
}
