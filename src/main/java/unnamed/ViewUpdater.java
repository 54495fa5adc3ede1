/*
 * On each record change, queues a ViewUpdateTask on the Swing event thread, carrying the window's
 * current data source and the record.
 */
package unnamed;

import javax.swing.SwingUtilities;

class ViewUpdater implements RecordListener {
    final DesktopWindow window;

    ViewUpdater(DesktopWindow window) {
        this.window = window;
    }

    public void onChange(ChangeRecord record) {
        // The data source is read here, at change time, not when the task later runs.
        DataSource ds = this.window.dataSource;
        SwingUtilities.invokeLater(new ViewUpdateTask(this, ds, record));
    }
}
