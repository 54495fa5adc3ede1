/*
 * Handles both buttons of a spacing dialog: the accept command validates four fields and sends
 * them to the observer as one PointAdjuster, and any other command closes the dialog. Fields are
 * read in the order horizontal spacing, vertical spacing, horizontal offset, vertical offset, and
 * handling stops at the first failed check, leaving the dialog open. Spacings are bounded to
 * 2..maxSpacing and offsets to plus or minus (maxSpacing - 1).
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JTextField;

class SpacingDialogListener implements ActionListener
{
	final JDialog dialog;
	final JTextField horizontalSpacingField;
	/**
	 * Upper bound for both spacings; the offset bound is derived from it.
	 */
	final int maxSpacing;
	final JTextField verticalSpacingField;
	final JTextField horizontalOffsetField;
	final JTextField verticalOffsetField;
	final ValueAcceptor observer;
	
	private static String[] strings =
	{
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};
	
	SpacingDialogListener(
		JDialog dialog,
		JTextField horizontalSpacingField,
		int maxSpacing,
		JTextField verticalSpacingField,
		JTextField horizontalOffsetField,
		JTextField verticalOffsetField,
		ValueAcceptor observer)
	{
		this.dialog = dialog;
		this.horizontalSpacingField = horizontalSpacingField;
		this.maxSpacing = maxSpacing;
		this.verticalSpacingField = verticalSpacingField;
		this.horizontalOffsetField = horizontalOffsetField;
		this.verticalOffsetField = verticalOffsetField;
		this.observer = observer;
	}

	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals(strings[2]))
		{			
			int horizontalSpacing =
				RangeDialogs.readBoundedInt(dialog, horizontalSpacingField, 2, maxSpacing, strings[0]);
			// A result below the lower bound of 2 ends handling with the dialog still open and no
			// value passed on.
			if (horizontalSpacing < 2)
				return;

			int verticalSpacing =
				RangeDialogs.readBoundedInt(dialog, verticalSpacingField, 2, maxSpacing, strings[3]);
			if (verticalSpacing < 2)
				return;

			// For maxSpacing 50, offsets are read within -49..49.
			int maximumOffset =
				maxSpacing - 1;
			int horizontalOffset =
				RangeDialogs.readBoundedInt(dialog, horizontalOffsetField, -maximumOffset, maximumOffset, strings[1]);
			// Handling stops here only for a result below -99.
			if (horizontalOffset < -99)
				return;

			int verticalOffset =
				RangeDialogs.readBoundedInt(dialog, verticalOffsetField, -maximumOffset, maximumOffset, strings[4]);
			if (verticalOffset < -99)
				return;

			// The dialog is disposed before the observer is called, so the observer runs with it
			// already closed.
			dialog.dispose();
			observer.spacingChanged(
				new PointAdjuster(
					horizontalOffset,
					horizontalSpacing,
					verticalOffset,
					verticalSpacing));
		}
		else
			dialog.dispose();
	}
	
	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'n';
		return chars;
	}
	private static String decode(char[] chars)
	{
		for(int i = 0, len = chars.length; i < len; i++)
			chars[i] ^= "PN|\nn".charAt(i % 5);
		return new String(chars).intern();
	}
}
