package unnamed;

/**
 * An async action that simply calls the controller to resume
 */
class ComponentRefresher implements Runnable {
   final DebugSession outer;

   ComponentRefresher(DebugSession session) {
      this.outer = session;
   }

   public void run() {
      ActionController controller = this.outer.actionController;
      if(controller != null) {
         controller.continueIfIdle();
      }
   }
}
