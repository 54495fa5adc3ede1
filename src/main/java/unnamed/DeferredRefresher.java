/*
 * Runnable that asks the session's action controller to refresh with the flag true, and returns at
 * once when the session has no controller.
 */
package unnamed;

class DeferredRefresher implements Runnable {
    final DebugSession session;

    DeferredRefresher(DebugSession session) {
        this.session = session;
    }

    public void run() {
        ActionController controller = session.actionController;
        if (controller == null) {
            return;
        }

        controller.refresh(true);
    }

}
