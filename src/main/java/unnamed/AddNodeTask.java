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
        forwarder.editor.updating = true;

        final TreeModelBridge tmb = new TreeModelBridge(
            forwarder.editor.treeModel, forwarder.editor, null, null);

        updateNode.applyUpdate(this.newNode, tmb);

        // Expand the path and start editing the new node.
        final TreePath p = new TreePath(
            this.forwarder.editor.treeModel.getPathToRoot((TreeNode)updateNode));

        this.forwarder.editor.expandPath(p);

        forwarder.editor.savedState = this.forwarder.editor.stateSource.currentState();

        forwarder.editor.updating = false;

        this.forwarder.editor.startEditingAtPath(p);
    }
}
