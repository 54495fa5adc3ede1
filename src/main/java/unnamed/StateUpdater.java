/*
 * Copies one change record into the window manager's dirty flag and change info, then refreshes
 * its state. It refreshes the view as well, but only on a clean-to-dirty change.
 */
package unnamed;

class StateUpdater implements Runnable {
    final ChangeRecord change;
    final WindowManager windowManager;

    StateUpdater(WindowManager windowManager, ChangeRecord change) {
        this.windowManager = windowManager;
        this.change = change;
    }

    public void run() {
        // Without a main frame, nothing is updated, not even the tree updater.
        if (windowManager.mainFrame == null) {
            return;
        }
        windowManager.treeUpdater.setDirty(change.isDirty());
        // Read before dirty is overwritten; a record that is dirty while the manager is already
        // dirty gives false.
        boolean becameDirty = !windowManager.dirty && change.isDirty();
        windowManager.dirty = change.isDirty();
        windowManager.changeInfo = change.getInfo();
        windowManager.refreshState();
        if (becameDirty) {
            windowManager.refreshView();
        }
    }
}
