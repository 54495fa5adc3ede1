package unnamed;

import java.awt.CardLayout;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Hears the end of a load started by the {@link InputDialog}: the waiting
 * timer stops; on success the dialog closes, on failure it shows its entry
 * page again with the error and can be closed again.
 */
public class LoadCallback
{
    final boolean[] interrupted;
    final DelayTimer timer;
    final JDialog dialog;
    final CardLayout cardLayout;

    LoadCallback(boolean[] interrupted, DelayTimer timer, JDialog dialog, CardLayout cardLayout)
    {
        this.interrupted = interrupted;
        this.timer = timer;
        this.dialog = dialog;
        this.cardLayout = cardLayout;
    }

    /** The load ended; error is null on success. */
    public void loaded(String error)
    {
        // Set before the timer is cleaned, so the waiting code sees the load has ended.
        interrupted[0] = true;
        timer.clean();
        if (error == null)
        {
            dialog.dispose();
            return;
        }
        // The last card is the entry page; it replaces the waiting page.
        cardLayout.last(dialog.getContentPane());
        // Closing is possible again: closing the window now disposes it.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.setEnabled(true);
        Dialogs.showErrorMessage(dialog, error);
    }
}
