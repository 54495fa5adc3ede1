package unnamed;

/**
 * Forwards the action panel's status callbacks to {@link WindowManager}
 * while the panel has a manager.
 */
class StatusForwarder implements StatusListener {
    final ActionPanel panel;

    StatusForwarder(ActionPanel actionPanel) {
        this.panel = actionPanel;
    }

    public void statusChanged(int index, boolean active) {
        if (panel.manager != null) {
            WindowManager.updateStatus(panel, index, active);
        }
    }

    public void statusReset() {
        if (panel.manager != null) {
            WindowManager.refreshLayout(panel);
        }
    }
}
