package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Applies the icon size named by the action command. */
class LabelActionListener implements ActionListener {
	public void actionPerformed(ActionEvent event) {
		String label = event.getActionCommand();
		int size = CommandId.forLabel(label);
		WindowManager windowManager = WindowManager.getInstance();
		BaseWindow.applyIconSize(size, windowManager);
	}
}
