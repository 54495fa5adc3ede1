/*
 * Sends each visited node pair to the event thread by queuing an AddNodeTask through invokeLater.
 */
package unnamed;

import javax.swing.SwingUtilities;

class NodeChangeForwarder implements Visitor {
	final MenuHelper helper;

	NodeChangeForwarder(MenuHelper menuHelper) {
		this.helper = menuHelper;
	}

	public void accept(Node2 node2, Node2 otherNode) {
		SwingUtilities.invokeLater(new AddNodeTask(this, node2, otherNode));
	}
}
