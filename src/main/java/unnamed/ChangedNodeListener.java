package unnamed;

import java.util.Collection;

import javax.swing.tree.TreeNode;

/**
 * Tree listener that fires node-changed events for nodes whose value is
 * in the changed collection.
 */
class ChangedNodeListener implements TreeListener {
    final Collection changed;
    final TreeUpdater treeUpdater;

    ChangedNodeListener(TreeUpdater treeUpdater, Collection changed) {
        this.treeUpdater = treeUpdater;
        this.changed = changed;
    }

    public void visit(Node2 node) {
        if (changed.contains(node.getValue())) {
            treeUpdater.treeModel.nodeChanged((TreeNode) node);
        }
    }
}
