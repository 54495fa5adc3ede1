/*
 * Receives a message string from any thread and queues a DialogUpdater on the Swing event thread.
 * The updater gets the message and this listener, which holds the dialog, card layout, timer and
 * shared done flag.
 */
package unnamed;

import java.awt.CardLayout;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

class MessageListener implements StringCallback {
    // $FF: synthetic field
    final boolean[] done;
    // $FF: synthetic field
    final DelayedAction2 timer;
    // $FF: synthetic field
    final JDialog dialog;
    // $FF: synthetic field
    final CardLayout cardLayout;

    MessageListener(boolean[] done, DelayedAction2 timer, JDialog dialog, CardLayout cardLayout) {
        this.done = done;
        this.timer = timer;
        this.dialog = dialog;
        this.cardLayout = cardLayout;
    }

    public void onString(String message) {
        SwingUtilities.invokeLater(new DialogUpdater(this, message));
    }
}
