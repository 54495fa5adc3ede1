/*
 * Reads the current scope from the host's data source, then hands it to a ScopeOpenTask run later
 * on the Swing event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

import solsavo.viewer.jgrdi.Scope;

class ScopeRefresher implements Runnable {
    final ScopeDialog scopeDialog;

    ScopeRefresher(ScopeDialog dialog) {
        this.scopeDialog = dialog;
    }

    public void run() {
        // With no data source there is no scope to read, so nothing is scheduled.
        if (this.scopeDialog.host.dataSource == null) {
            return;
        } else {
            Scope scope = this.scopeDialog.host.dataSource.getScope();
            SwingUtilities.invokeLater(new ScopeOpenTask(this, scope));
        }
    }
}
