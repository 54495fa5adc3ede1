/*
 * Forwards an action event to one fixed button by calling its doClick, so that button fires as if
 * it had been pressed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

class ButtonClickListener implements ActionListener
{
	final JButton button;
	final ToolBarLayout2 layout;

	ButtonClickListener(ToolBarLayout2 layout, JButton button)
	{
		this.layout = layout;
		this.button = button;
	}

	public void actionPerformed(ActionEvent e)
	{
		button.doClick();
	}
}
