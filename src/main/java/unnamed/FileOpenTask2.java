/*
 * Opens a named file in the logger's window manager, then reveals and repaints its left tab area.
 */
package unnamed;

import java.io.File;

class FileOpenTask2 implements Runnable {
   final String filename;
   final ThreadDumpLogger logger;

   FileOpenTask2(ThreadDumpLogger logger, String filename) {
      this.logger = logger;
      this.filename = filename;
   }

   public void run() {
      // A new File is built from the stored name on every run.
      this.logger.windowManager.openFile(new File(this.filename), this.logger.windowManager, false, true, true, true, true);
      ComponentRevealer.reveal(this.logger.windowManager.leftTabs);
      this.logger.windowManager.leftTabs.repaint();
   }
}
