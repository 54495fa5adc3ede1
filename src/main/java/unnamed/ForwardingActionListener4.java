/*
 * Passes every action event unchanged to the owner's handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener4 implements ActionListener {
	final DebugControlPanel owner;

	ForwardingActionListener4(DebugControlPanel owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.handleAction(e);
	}
}
