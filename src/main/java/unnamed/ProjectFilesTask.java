/*
 * Adds the stored file list to the window manager under the given tree path.
 */
package unnamed;

import java.util.List;

import javax.swing.tree.TreePath;

class ProjectFilesTask implements Runnable {
   final List fileList;
   final TreePath tp;
   final TreeSelectionHandler3 handler;

   ProjectFilesTask(TreeSelectionHandler3 handler, List fileList, TreePath tp) {
      this.handler = handler;
      this.fileList = fileList;
      this.tp = tp;
   }

   public void run() {
      this.handler.windowManager.addFiles(this.fileList, this.tp);
   }
}
