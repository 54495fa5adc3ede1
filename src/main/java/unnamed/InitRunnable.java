/*
 * Runnable that calls initialize and then updateState on its host, in that order.
 */
package unnamed;

class InitRunnable implements Runnable {
   final DropTargetHost host;

   InitRunnable(DropTargetHost host) {
      this.host = host;
   }

   public void run() {
      this.host.initialize();
      this.host.updateState();
   }
}
