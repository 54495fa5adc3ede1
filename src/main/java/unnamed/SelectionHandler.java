/*
 * When one of the panel's trees gains a selection, every other tree in treesByName that still has
 * one is cleared. Each entry is cast to NonScrollingTree.
 */
package unnamed;

import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

// Event handler used to ensure that only one tree always has a selected range
class SelectionHandler implements TreeSelectionListener {
	final TreeListPanel panel;
	
	SelectionHandler(TreeListPanel panel) {
		this.panel = panel;
	}

	public void valueChanged(TreeSelectionEvent e) {
		JTree srcTree = (JTree) e.getSource ();
		// Events that leave the source tree empty stop here, including any raised by
		// clearSelection on another tree, so the clearing does not cascade.
		if (srcTree.getSelectionCount () == 0) {
			return;
		}
		Iterator iter = this.panel.treesByName.values ().iterator ();
		while (iter.hasNext ()) {
			NonScrollingTree tree = (NonScrollingTree) iter.next ();
			if (tree != srcTree && tree.getSelectionCount () > 0) {
				tree.clearSelection ();
			}
		}
	}
}
