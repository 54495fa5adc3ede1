package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Finishes an expansion of the variables tree once the session has
 * filled in the node's children: the tree node takes them, then opens.
 */
class ExpandHandler implements Visitor
{
	final MenuHelper helper;

	ExpandHandler(MenuHelper helper)
	{
		this.helper = helper;
	}

	public void accept(final Node2 node, final Node2 content)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Checked inside the queued task: a null node or content drops the expansion.
				if (node == null || content == null) {
					return;
				}
				helper.busy = true;
				node.refreshFrom(content, new TreeModelBridge(helper.treeModel, helper, null, null));
				helper.expandPath(new TreePath(helper.treeModel.getPathToRoot((TreeNode) node)));
				// currentNode is read again after the refresh and expansion, while busy is still
				// set.
				helper.currentNode = helper.model.getNode();
				helper.busy = false;
			}
		});
	}
}
