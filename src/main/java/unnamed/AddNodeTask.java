/*
 * Runnable that merges a freshly built node into an existing tree node, then expands that node's
 * path and starts in-place editing there. It works entirely through the forwarder's helper: it
 * reads the tree model and model, writes currentNode, and raises the busy flag for the update.
 */
package unnamed;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

class AddNodeTask implements Runnable {

    final Node2 updateNode;

    final Node2 newNode;

    final NodeChangeForwarder forwarder;

    AddNodeTask(NodeChangeForwarder forwarder, Node2 updateNode, Node2 newNode) {
        this.forwarder = forwarder;
        this.updateNode = updateNode;
        this.newNode = newNode;
    }

    @Override
    public void run() {
        forwarder.helper.busy = true;

        final TreeModelBridge tmb = new TreeModelBridge(
            forwarder.helper.treeModel, forwarder.helper, null, null);

        // refreshFrom receives a bridge built over the helper's tree model and helper; the tree
        // path is computed only after this, from updateNode's position once refreshed.
        updateNode.refreshFrom(this.newNode, tmb);

        // Expand the path and start editing the new node.
        final TreePath p = new TreePath(
            this.forwarder.helper.treeModel.getPathToRoot((TreeNode)updateNode));

        this.forwarder.helper.expandPath(p);

        forwarder.helper.currentNode = this.forwarder.helper.model.getNode();

        forwarder.helper.busy = false;

        // Editing starts only after busy has been cleared and currentNode reset.
        this.forwarder.helper.startEditingAtPath(p);
    }
}
