/*
 * Builds and shows a dialog for four integers from a PointAdjuster: the x and y spacing and the x
 * and y origin. The current values are written into named text fields. The fields, minSpacing and
 * the acceptor are handed to a SpacingDialogListener on the button panel. parseBoundedInt checks a
 * field against a range, reports failures in an error message, and is exposed to the package
 * through readBoundedInt.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JTextField;

import solsavo.tool.SolsaVoDialog;

public class RangeDialogs {
	private static String[] strings = { fromXorChars(toXorChars("")),
	/* INDEX 1 */fromXorChars(toXorChars("")),
	/* INDEX 2 */fromXorChars(toXorChars("")),
	/* INDEX 3 */fromXorChars(toXorChars("")),
	/* INDEX 4 */fromXorChars(toXorChars("")),
	/* INDEX 5 */fromXorChars(toXorChars("")),
	/* INDEX 6 */fromXorChars(toXorChars("")),
	/* INDEX 7 */fromXorChars(toXorChars("")),
	/* INDEX 8 */fromXorChars(toXorChars("")),
	/* INDEX 9 */fromXorChars(toXorChars("")),
	/* INDEX 10 */fromXorChars(toXorChars("")), };

	public static void show(Component parent, PointAdjuster adjuster,
			String title, int minSpacing, ValueAcceptor acceptor) {
		final JDialog dialog = SolsaVoDialog.createDialog(parent, false);
		dialog.setTitle(title);
		// Each call builds a new dialog, so closing it disposes of it instead of hiding it.
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		GBLPanel p = new GBLPanel();
		dialog.getContentPane().add(p);
		final String labelX = strings[6];
		p.addLabel(labelX, 16896);
		// Only this first field is given a width of 8 columns; the other fields use
		// NamedTextField's default.
		JTextField fieldSpacingX = new NamedTextField(8, labelX);
		fieldSpacingX.setText(String.valueOf(adjuster.getSpacingX()));
		p.add(fieldSpacingX, 523);
		final String labelY = strings[10];
		p.addLabel(labelY, 16384);
		JTextField fieldSpacingY = new NamedTextField(labelY);
		fieldSpacingY.setText(String.valueOf(adjuster.getSpacingY()));
		p.add(fieldSpacingY, 11);
		final String labelLeft = strings[8];
		p.addLabel(labelLeft, 16384);
		JTextField fieldLeft = new NamedTextField(labelLeft);
		fieldLeft.setText(String.valueOf(adjuster.getOriginX()));
		p.add(fieldLeft, 11);
		final String labelTop = strings[9];
		p.addLabel(labelTop, 16384);
		JTextField fieldTop = new NamedTextField(labelTop);
		fieldTop.setText(String.valueOf(adjuster.getOriginY()));
		p.add(fieldTop, 11);
		// The listener holds the dialog, all four fields, minSpacing and the acceptor; this method
		// keeps no reference to them once the dialog is shown.
		p.addButtonPanel(strings[7], null, 515,
				new SpacingDialogListener(dialog, fieldSpacingX, minSpacing,
						fieldSpacingY, fieldLeft, fieldTop, acceptor));
		p.finish();
		dialog.pack();
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/**
	 * Parses the field as an int in [min, max].
	 * Values that are not numbers or lie outside the range show a message
	 * and return min - 1.
	 * */
	private static int parseBoundedInt(Component parent, JTextField field,
			int min, int max, String fieldLabel) {
		final String rawValue = field.getText();
		try {
			// Worked example with min 1 and max 100: text 0 shows the below-range message and
			// returns 0, text 250 shows the above-range message and returns 0, and text abc
			// returns 0 after the not-a-number message. Empty text or text with surrounding spaces
			// fails parseInt and takes that last path. With min equal to Integer.MIN_VALUE, min -
			// 1 wraps to Integer.MAX_VALUE.
			int value = Integer.parseInt(rawValue);
			if (value < min) {
				Dialogs.showErrorMessage(parent, strings[5] + value
						+ strings[3] + strings[4] + min + strings[2]);
				return min - 1;
			}
			if (value <= max) {
				return value;
			}
			Dialogs.showErrorMessage(parent, strings[5] + value + strings[3]
					+ strings[0] + max + strings[2]);
			return min - 1;
		} catch (NumberFormatException nfe) {
			Dialogs.showErrorMessage(parent, strings[5] + rawValue + strings[3]
					+ strings[1]);
			return min - 1;
		}
	}

	/**
	 * Package-level entry to the same check; a result below min means the value was rejected and a
	 * message was already shown.
	 */
	static int readBoundedInt(Component parent, JTextField field, int min, int max, String fieldLabel) {
		return parseBoundedInt(parent, field, min, max, fieldLabel);
	}

	/**
	 * Returns the characters of input; when input has exactly one character, that character is
	 * XORed with 90.
	 */
	private static char[] toXorChars(String input) {
		char[] toXorChars = input.toCharArray();
		if (toXorChars.length == 1) {
			toXorChars[0] ^= 90;
		}
		return toXorChars;
	}

	/**
	 * XORs each character in place with one of five keys chosen by index modulo 5 and returns the
	 * interned result.
	 */
	private static String fromXorChars(char[] input) {
		for (int i = 0, iEndX = input.length; i < iEndX; ++i) {
			char c = input[i];
			int keyIndex = i % 5;
			char key;
			switch (keyIndex) {
			case 0:
				key = '0';
				break;
			case 1:
				key = 'j';
				break;
			case 2:
				key = 's';
				break;
			case 3:
				key = '-';
				break;
			default:
				key = 'Z';
				break;
			}
			input[i] = (char) (c ^ key);
		}
		return new String(input).intern();
	}
}
