/*
 * Copies user expansion and collapse onto each Node2's flag, setting it true before an expand and
 * false before a collapse. Both are skipped while the TreeUpdater is rebuilding, so rebuild steps
 * leave stored flags alone; neither method ever vetoes.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;

class ExpansionSyncListener implements TreeWillExpandListener {
	final TreeUpdater updater;

	ExpansionSyncListener(TreeUpdater treeUpdater) {
		this.updater = treeUpdater;
	}

	public void treeWillExpand(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
		if (this.updater.rebuilding) {
			return;
		}
		((Node2) treeExpansionEvent.getPath().getLastPathComponent()).setFlagged(true);
	}

	public void treeWillCollapse(TreeExpansionEvent treeExpansionEvent) throws ExpandVetoException {
		if (this.updater.rebuilding) {
			return;
		}
		((Node2) treeExpansionEvent.getPath().getLastPathComponent()).setFlagged(false);
	}
}
