package unnamed;

import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Closes a dialog that belongs to a data source's session when the session
 * ends (the data source calls {@link #sessionEnded}), unless the dialog was
 * closed before.
 */
public class DialogMonitor implements Runnable
{
    private final Window dialog;
    private boolean released;

    DialogMonitor(Window dialog)
    {
        this.dialog = dialog;
    }

    /** The session ended: the dialog closes (on the event thread). */
    public void sessionEnded()
    {
        SwingUtilities.invokeLater(this);
    }

    /** The dialog closed by itself: nothing is left to do. */
    synchronized void release()
    {
        released = true;
    }

    public synchronized void run()
    {
        if (!released)
        {
            released = true;
            dialog.dispose();
        }
    }
}
