/*
 * When run, turns off auto-step on the session's action controller, or does nothing if the session
 * has no controller.
 */
package unnamed;

class WindowRefreshRunner implements Runnable {
    final DebugSession session;

    WindowRefreshRunner(DebugSession session) {
        this.session = session;
    }

    public void run() {
        ActionController controller = this.session.actionController;
        if(controller == null) {
            return;
        } else {
            controller.setAutoStep(false);
        }
    }
}
