/*
 * Action listener that passes every action event unchanged to its panel's handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandHandler implements ActionListener {
	final EditorPanel panel;

	CommandHandler(EditorPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent event) {
		this.panel.handleAction(event);
	}
}
