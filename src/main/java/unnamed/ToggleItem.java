package unnamed;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

/**
 * A tool bar button that stays pressed while its option is on; its action
 * command is its text.
 */
public class ToggleItem extends JToggleButton
{
	public ToggleItem(String text, String toolTipText, Icon icon, boolean selected)
	{
		super(text, icon, selected);
		setRequestFocusEnabled(false);
		// Listeners tell items apart by the action command, which is the button text.
		setActionCommand(text);
		if (toolTipText != null)
			setToolTipText(toolTipText);
		// Text sits centred below the icon, with no margin around either.
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		setMargin(new Insets(0, 0, 0, 0));
	}
}
