/*
 * Action listener that passes every event straight to its FileSettingsEditor's handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener5 implements ActionListener {
	final FileSettingsEditor owner;

	ForwardingActionListener5(FileSettingsEditor owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		this.owner.handleAction(event);
	}
}
