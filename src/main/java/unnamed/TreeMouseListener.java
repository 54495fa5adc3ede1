/*
 * Mouse handler for a tree. A double click passes the path under the pointer, null on empty space,
 * to openTreeNode, and a single click on empty space without Shift or Ctrl clears the manager's
 * tree selection. dispatchResize shows the manager's tree popup at the given point.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

class TreeMouseListener extends MouseHandlerBase {

	public JTree tree;
	final WindowManager manager;

	TreeMouseListener(WindowManager manager, JTree tree) {
		this.manager = manager;
		this.tree = tree;
	}

	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() != 2) {
			if (e.getClickCount() == 1 && (e.getModifiers() & (InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK)) == 0) {
				TreePath path = tree.getPathForLocation(e.getX(), e.getY());
				if (path == null) {
					manager.tree.clearSelection();
				}
			}
			return;
		}
		TreePath path = tree.getPathForLocation(e.getX(), e.getY());
		manager.openTreeNode(path);
	}

	public void dispatchResize(Component comp, int x, int y) {
		manager.showTreePopup(x, y);
	}
}
