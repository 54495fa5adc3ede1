package unnamed;

/**
 * Forwards the action panel's status callbacks to {@link WindowManager}
 * while the panel has a manager.
 */
class StatusForwarder implements ChangeCallback {
    final ActionPanel panel;

    StatusForwarder(ActionPanel actionPanel) {
        this.panel = actionPanel;
    }

    public void onChange(int index, boolean active) {
        if (panel.manager != null) {
            WindowManager.updateStatus(panel, index, active);
        }
    }

    public void onReset() {
        if (panel.manager != null) {
            WindowManager.refreshLayout(panel);
        }
    }
}
