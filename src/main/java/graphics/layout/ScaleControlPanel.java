package graphics.layout;

import flgl.gui_util.GBLPanel;
import flgl.util.ExpFmt;

import java.awt.Insets;

import javax.swing.JLabel;

public class ScaleControlPanel extends GBLPanel implements ScaleControl {

	private static Insets buttonMargin = new Insets(2, 2, 2, 2);

	ScaleElement scaleElement;

	private static String [] strings = new String[]{
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars("")),
		decodeString(xorChars(""))
	};

	/* Decoding helpers for the obfuscated string constants. */
	private static char [] xorChars(String s) {
		char [] a =s.toCharArray();
		int i=0;
		int j=a.length;
		if (j == 1)
			a[i] ^= 124;
		return a;
	}

	private static String decodeString(char [] a) {
		int j=a.length;
		for (int i=0; i<j; i++) {
			switch (i % 5) {
			  case 0:
				a[i] ^= 117;
				continue;
			  case 1:
				a[i] ^= 29;
				continue;
			  case 2:
				a[i] ^= 109;
				continue;
			  case 3:
				a[i] ^= 94;
				continue;
			  default:
				a[i] ^= 124;
			}
		}
		return (new String(a)).intern();
	}

	JLabel valueLabel = addLabel(strings[4], 34305);

	double scale;

	/**
	 * Constructor which uses the default scale increments.
	 */
	public ScaleControlPanel() {
		this(new double[] { -2.0, 1001.0, 2.0 },
			 new String[] { strings[3], strings[1], strings[2] });
	}

	/**
	 * Constructor which allows the caller to supply the scale increments.
	 * @param scales an array of scales that can be applied
	 * @param names an array of names that correspond to the provided scales.
	 */
	public ScaleControlPanel(double[] scales, String[] names) {
		ScaleFieldListener listener = new ScaleFieldListener(this);
		for (int i = 0; i < scales.length; i++) {
			ScaleButton button = new ScaleButton(names[i], scales[i]);
			button.setMargin(buttonMargin);
			add(button, (i == scales.length-1 ? 32777 : 256) | (i == 0 ? 16392 : 128));
			button.addActionListener(listener);
		}
		finish();
	}

	public void connect(ScaleElement element) {
		this.scaleElement = element;
	}

	/**
	 * Returns the current value in the scaling control.
	 * @return a double representing the current scale value.
	 */
	public double getValue() {
		return scale;
	}

	/**
	 * Assigns a new value to the scaling control.
	 * @param newScale the new scale value.
	 */
	public void setValue(double newScale) {
		scale = newScale;
		if (scaleElement != null) {
			scaleElement.setScale(getValue(), this);
		}
		valueLabel.setText(strings[0] + ExpFmt.format(scale, 6));
	}

	public void setScale(double newScale) {
		scale = newScale;
		valueLabel.setText(strings[0] + ExpFmt.format(scale, 6));
	}

	public void adjustScale(int multiplier) {
		if (multiplier > 0) {
			scale *= 1.2;
		} else if (multiplier < 0) {
			scale /= 1.2;
		} else {
			scale = 1;
		}
		scaleElement.setScale(getValue(), this);
	}
}
