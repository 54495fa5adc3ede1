package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Learns where a document window's canvas was exported (the event's
 * command is the image file's path) and shows it in the window's status.
 */
class ExportDialogListener implements ActionListener
{
    final DocumentWindow window;

    ExportDialogListener(DocumentWindow window)
    {
        this.window = window;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the command is used; ExportDialog sets it to the written file's absolute path.
        window.setStatusText(null, e.getActionCommand(), false);
    }
}
