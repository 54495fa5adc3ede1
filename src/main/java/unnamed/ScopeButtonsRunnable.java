/*
 * Deferred task that enables or disables the host's scope buttons according to the value captured
 * at construction.
 */
package unnamed;

class ScopeButtonsRunnable implements Runnable {
    final boolean enableScopeButtons;
    final DropTargetHost host;

    ScopeButtonsRunnable(DropTargetHost host, boolean enableScopeButtons) {
        this.host = host;
        this.enableScopeButtons = enableScopeButtons;
    }

    public void run() {
        DropTargetHost.setScopeButtonsEnabled(this.host, this.enableScopeButtons);
    }
}
