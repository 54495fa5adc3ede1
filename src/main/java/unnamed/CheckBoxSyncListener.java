/*
 * Copies the flag of each incoming DataEvent into the window manager's checkbox, calling
 * setSelected only when the checkbox state differs from the flag.
 */
package unnamed;

class CheckBoxSyncListener implements ValueListener {
    final WindowManager windowManager;

    CheckBoxSyncListener(final WindowManager windowManager) {
        super();
        this.windowManager = windowManager;
    }

    public void handleValue(final DataEvent event) {
        if (windowManager.checkBox.isSelected() != event.getFlag()) {
            windowManager.checkBox.setSelected(event.getFlag());
        }
    }
}
