/*
 * Receives result events and queues each one, together with this dispatcher, as a ResultEventTask
 * on the Swing event thread through invokeLater.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ResultDispatcher implements UacEventListener {
    final TreeUpdater updater;

    ResultDispatcher(TreeUpdater updater) {
        this.updater = updater;
    }

    public void onUacEvent(ResultEvent event) {
        SwingUtilities.invokeLater(new ResultEventTask(this, event));
    }
}
