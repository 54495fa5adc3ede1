/*
 * Selects the stored path in the window manager's tree.
 */
package unnamed;

import javax.swing.tree.TreePath;

public class SelectPathTask2 implements Runnable {
   private TreePath path;
   final WindowManager windowManager;

   public SelectPathTask2(WindowManager windowManager, TreePath path) {
      this.windowManager = windowManager;
      this.path = path;
   }

   public void run() {
      this.windowManager.tree.setSelectionPath(this.path);
   }
}
