/*
 * Relays node removals, insertions and changes to a DefaultTreeModel so a JTree stays in step.
 * Changed nodes are recorded by key in an optional map, and newly inserted branches are expanded
 * where their ancestors are visible. Change notifications can be limited to keys in an optional
 * filter.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeModelBridge implements TreeNodeListener {
    /**
     * Static one-element buffers shared by all instances and reused on every event, so these calls
     * must not run concurrently.
     */
    private static int[] removedIndices = new int[1];
    private static Object[] removedChildren = new Object[1];
    private DefaultTreeModel model;
    private JTree tree;
    private Collection filter;
    private Map nodeMap;

    public TreeModelBridge(DefaultTreeModel model, JTree tree, Collection filter, Map nodeMap) {
        this.model = model;
        this.tree = tree;
        this.filter = filter;
        this.nodeMap = nodeMap;
    }

    public void nodeRemoved(Node2 parent, int index, Node2 child) {
        TreeModelBridge.removedIndices[0] = index;
        TreeModelBridge.removedChildren[0] = child;
        this.model.nodesWereRemoved((TreeNode) parent, TreeModelBridge.removedIndices, TreeModelBridge.removedChildren);
    }

    public void nodeInserted(Node2 parent, int index, Node2 child) {
        if (this.nodeMap != null) {
            // A later node with the same key replaces the earlier entry; insertions are not
            // checked against the filter.
            this.nodeMap.put(child.getKey(), child);
        }
        TreeModelBridge.removedIndices[0] = index;
        this.model.nodesWereInserted((TreeNode) parent, TreeModelBridge.removedIndices);
        if (parent.allowsChildren()) {
            TreePath parentPath = new TreePath(this.model.getPathToRoot((TreeNode) parent));
            boolean isExpanded = true;
            // expand the parent only when its own parent is already expanded
            if (!this.tree.isExpanded(parentPath)) {
                isExpanded = false;
                TreePath superPath = parentPath.getParentPath();
                if (superPath == null || this.tree.isExpanded(superPath)) {
                    isExpanded = true;
                    this.tree.expandPath(parentPath);
                }
            }
            // The child is expanded only when the parent ended up expanded, so insertions under
            // hidden branches stay collapsed.
            if (isExpanded && child.allowsChildren()) {
                TreePath childPath = parentPath.pathByAddingChild(child);
                this.tree.expandPath(childPath);
            }
        }
    }

    public void nodeModified(Node2 parent, int index, Node2 child) {
        if (this.nodeMap != null) {
            this.nodeMap.put(child.getKey(), child);
        }
        // The map is updated even for nodes outside the filter, and a null filter lets every
        // change through.
        if (this.filter == null || this.filter.contains(child.getKey())) {
            this.model.nodeChanged((TreeNode) child);
        }
    }

    public void nodeUpdated(Node2 node) {
        if (this.nodeMap != null) {
            this.nodeMap.put(node.getKey(), node);
        }
        if (this.filter == null || this.filter.contains(node.getKey())) {
            this.model.nodeChanged((TreeNode) node);
        }
    }
}
