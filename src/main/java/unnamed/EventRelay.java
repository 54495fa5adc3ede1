/*
 * Visitor that hands each accept call to a NodeUpdateTask, which runs later on the Swing event
 * thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class EventRelay implements Visitor {
	final MenuHelper menuHelper;

	EventRelay(MenuHelper menuHelper) {
		this.menuHelper = menuHelper;
	}

	public void accept(Node2 target, final Node2 value) {
		SwingUtilities.invokeLater(new NodeUpdateTask(this, target, value));
	}
}
