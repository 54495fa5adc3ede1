/*
 * Task that, when run, makes the stored path the tree's only selection.
 */
package unnamed;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class SelectPathRunnable implements Runnable {
    private TreePath path;
    private JTree tree;

    public SelectPathRunnable(JTree jTree, TreePath treePath) {
        this.tree = jTree;
        this.path = treePath;
    }

    public void run() {
        this.tree.setSelectionPath(this.path);
    }
}
