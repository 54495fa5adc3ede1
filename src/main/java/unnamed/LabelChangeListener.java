/*
 * Copies a ValueField's current value into a label on each change, either as plain text or as a
 * count of tenths shown with one decimal place.
 */
package unnamed;

import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// updates label when associated slider changes
class LabelChangeListener implements ChangeListener
{
	private JLabel label;
	private boolean decimal;

	LabelChangeListener(JLabel j)
	{
		this(j, false);
	}

	LabelChangeListener(JLabel j, boolean dec)
	{
		label  = j;
		decimal = dec;
	}

	public void stateChanged(ChangeEvent e)
	{
		if (decimal == false)
		{
			// The event source must be a ValueField, or the cast throws.
			String text = (((ValueField)(e.getSource())).getValue2()
				.toString());
			label.setText(text);
		}
		else
		{
			// Decimal mode needs an Integer value of tenths: 37 splits into 3 and 7, giving "3.7";
			// 5 gives ".5" because a zero whole part is left out.
			int val = ((Integer)((((ValueField)(e.getSource())).getValue2())))
				.intValue();
			int remainder = val % 10;
			val /= 10;

			String text = "";
			if (val > 0)
				text += String.valueOf(val);
			text += "." + String.valueOf(remainder);
			label.setText(text);
		}
	}
}
