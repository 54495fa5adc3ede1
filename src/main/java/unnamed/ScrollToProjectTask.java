/*
 * Reveals the project tree and then schedules a ScrollRunnable, which reads this task's fields for
 * the target project and the scroll flags.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ScrollToProjectTask implements Runnable {
   final Project scrollToProject;
   final boolean scrollToTop;
   final boolean scrollToActiveProject;
   final WindowManager windowManager;

   ScrollToProjectTask(WindowManager windowManager, Project scrollToProject, boolean scrollToTop, boolean scrollToActiveProject) {
      this.windowManager = windowManager;
      this.scrollToProject = scrollToProject;
      this.scrollToTop = scrollToTop;
      this.scrollToActiveProject = scrollToActiveProject;
   }

   public void run() {
      ComponentRevealer.reveal(this.windowManager.tree, false);
      // The scroll is posted as a separate event, so it runs after the reveal has been processed.
      SwingUtilities.invokeLater(new ScrollRunnable(this));
   }
}
