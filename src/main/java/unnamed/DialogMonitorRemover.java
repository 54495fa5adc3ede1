package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Releases a dialog's {@link DialogMonitor} when the dialog closes.
 */
class DialogMonitorRemover extends WindowAdapter
{
    final DataSource dataSource;
    final DialogMonitor monitor;

    DialogMonitorRemover(DataSource dataSource, DialogMonitor monitor)
    {
        this.dataSource = dataSource;
        this.monitor = monitor;
    }

    public void windowClosed(WindowEvent e)
    {
        monitor.release();
    }
}
