/*
 * When run, refreshes the session's action controller, doing nothing if no controller is set.
 */
package unnamed;

class FinishTask implements Runnable {

    final DebugSession session;

    FinishTask(DebugSession session) {
        this.session = session;
    }

    public void run() {
        ActionController reg = this.session.actionController;
        if (reg != null) {
            reg.refresh();
        }
    }
}
