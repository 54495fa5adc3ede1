/*
 * Clears the window manager's pending action on any action event and then has it refresh its
 * actions, so the refresh sees no pending action.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetOnActionListener implements ActionListener {
    final WindowManager windowManager;

    ResetOnActionListener(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public void actionPerformed(ActionEvent event) {
        windowManager.pendingAction = null;
        windowManager.refreshActions();
    }
}
