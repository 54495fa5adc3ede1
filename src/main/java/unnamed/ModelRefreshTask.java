/*
 * Clears the owner's debug session, but only if it is still the data source this task was created
 * for. If the session has changed since then, the task does nothing.
 */
package unnamed;

class ModelRefreshTask implements Runnable {

   final DataSource dataSource;
   final SwingDispatchListener listener;

//==============================================================================

   ModelRefreshTask(SwingDispatchListener listener, DataSource dataSource) {
      this.listener = listener;
      this.dataSource = dataSource;
   }


//==============================================================================

   public void run() {
      // This compares references, so an equal but distinct session object does not match.
      if (dataSource != listener.owner.debugSession) {
         return;
      }
      listener.owner.setSession(null);
   }

}
