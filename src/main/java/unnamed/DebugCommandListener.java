package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Runs the command of a debugger button or menu item through its
 * controller; a toggle passes on its new state.
 */
class DebugCommandListener implements ActionListener
{
	final ActionController controller;

	DebugCommandListener(ActionController controller)
	{
		this.controller = controller;
	}

	public void actionPerformed(ActionEvent event)
	{
		Object source = event.getSource();
		boolean selected = source instanceof AbstractButton && ((AbstractButton) source).isSelected();
		controller.handleCommand(event.getActionCommand(), selected, null);
	}
}
