/*
 * Forwards each change record to the Swing event thread by queuing a DeferredAction, returning
 * before that action runs.
 */
package unnamed;

import javax.swing.SwingUtilities;

class SwingListener implements RecordListener {
    final WindowManager controller;

    SwingListener(WindowManager controller) {
        this.controller = controller;
    }

    public void onChange(ChangeRecord record) {
        SwingUtilities.invokeLater(new DeferredAction(this, record));
    }
}
