/*
 * Runnable that makes the frame's outer object rescan its current directory.
 */
package unnamed;

class RescanTask implements Runnable {
   
   RescanTask(PackingFrame frame) {
      this.frame = frame;
   }
   final PackingFrame frame;
   
   
   public void run() {
      frame.outer.rescanCurrentDirectory();
   }
}
