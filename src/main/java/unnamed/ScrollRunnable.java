package unnamed;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The second step of a {@link ScrollToProjectTask}, run once the projects
 * tree is shown: scrolls the tree to its top, then to the row of the
 * project (the task's, or the main window's current one).
 */
class ScrollRunnable implements Runnable {
   final ScrollToProjectTask task;

   ScrollRunnable(ScrollToProjectTask task) {
      this.task = task;
   }

   public void run() {
      JTree tree = task.windowManager.tree;
      // The top is shown first, even when no project row is found below.
      if (task.scrollToTop && tree.getRowCount() > 0) {
         tree.scrollRowToVisible(0);
      }
      // scrollToActiveProject takes precedence over scrollToProject.
      Project project = task.scrollToActiveProject ? task.windowManager.getCurrentProject() : task.scrollToProject;
      if (project == null) {
         return;
      }
      // Only visible rows are counted, so a project under a collapsed node is not found and the
      // tree stays at the top.
      for (int row = 0; row < tree.getRowCount(); row++) {
         TreePath path = tree.getPathForRow(row);
         Object node = path.getLastPathComponent();
         // Matched by identity, not equals.
         if (node instanceof DefaultMutableTreeNode && ((DefaultMutableTreeNode) node).getUserObject() == project) {
            tree.scrollPathToVisible(path);
            return;
         }
      }
   }
}
