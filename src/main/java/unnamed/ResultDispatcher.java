package unnamed;

import javax.swing.SwingUtilities;

class ResultDispatcher implements ResultEventListener {
    final TreeUpdater updater;

    ResultDispatcher(TreeUpdater updater) {
        this.updater = updater;
    }

    public void onResultEvent(ResultEvent event) {
        SwingUtilities.invokeLater(new ResultEventTask(this, event));
    }
}
