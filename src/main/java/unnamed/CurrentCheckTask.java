/*
 * Deferred step that passes the action to the registry's canvas-change handler. It does so only if
 * the data source captured at creation is still the registry's debug session.
 */
package unnamed;

class CurrentCheckTask implements Runnable {
    // $FF: synthetic field
    final DataSource currentSource;
    // $FF: synthetic field
    final OptionAction action;
    // $FF: synthetic field
    final DispatchingListener owner;

    CurrentCheckTask(DispatchingListener owner, DataSource currentSource, OptionAction action) {
        this.owner = owner;
        this.currentSource = currentSource;
        this.action = action;
    }

    public void run() {
        // If the session has changed since the task was built, the action is dropped.
        if (this.currentSource != owner.registry.debugSession) {
            return;
        }
        owner.registry.onCanvasChanged(this.action);
    }
}
