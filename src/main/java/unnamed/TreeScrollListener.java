/*
 * When a selection change leaves at least one path selected, scrolls the tree so the new lead
 * path's row becomes visible.
 */
package unnamed;

import java.awt.Rectangle;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

class TreeScrollListener implements TreeSelectionListener {

	final NonScrollingTree tree;

	TreeScrollListener(NonScrollingTree tree) {
		this.tree = tree;
	}

	public void valueChanged(TreeSelectionEvent event) {
		if (tree.getSelectionCount() > 0) {
			TreePath path = event.getNewLeadSelectionPath();
			if (path != null) {
				Rectangle rect = tree.getPathBounds(path);
				if (rect != null) {
					// Narrowing the bounds to 10 pixels means only the left edge of a wide row has
					// to be shown, which limits horizontal scrolling.
					rect.width = 10;
					NonScrollingTree.forceScrollRectToVisible(tree, rect);
				}
			}
		}
	}
}
