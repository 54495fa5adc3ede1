/*
 * A label whose preferred size is measured from a fixed placeholder text instead of its current
 * text. Its size therefore stays the same as the shown text changes.
 */
package solsavo.viewer.presentation;

import java.awt.Dimension;

import javax.swing.JLabel;

class PlaceholderLabel extends JLabel {
	
	final PresentationView view;
	PlaceholderLabel(PresentationView view, String text) {
		super(text);
		this.view = view;
	}

	/**
	 * Temporarily swaps in the placeholder text, asks JLabel for its size, and restores the old
	 * text before returning. Each call therefore sets the text twice.
	 */
	public Dimension getPreferredSize() {
		String oldText = getText();
		setText(placeholderText);
		Dimension d = super.getPreferredSize();
		setText(oldText);
		return d;
	}

	/**
	 * Computed once at class load from a literal through the two transforms below.
	 */
	private static String placeholderText = fromXorChars(toXorChars(""));

	private static char[] toXorChars(String string) {
		char[] xchars = string.toCharArray();
		if (xchars.length == 1) {
			xchars[0] ^= 0xb;
		}
		return xchars;
	}

	private static String fromXorChars(char[] xchars) {
		for (int i=0,n=xchars.length; i<n; i++) {
			int val;
			switch (i % 5) {
				case 0:
					val = 0x2a;
					break;
				case 1:
					val = 0x3b;
					break;
				case 2:
					val = 0x19;
					break;
				case 3:
					val = 0x2d;
					break;
				default:
					val = 0xb;
					break;
			}
			xchars[i] = (char)((int)xchars[i] ^ val);
		}
		return new String(xchars).intern();
	}
}
