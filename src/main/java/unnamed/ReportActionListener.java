package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The buttons of the crash dialog: its default button sends the report,
 * the other one drops it. Both close the dialog.
 */
class ReportActionListener implements ActionListener
{
    final Throwable throwable;
    final String message;
    final Component component;
    final JDialog dialog;

    ReportActionListener(Throwable throwable, String message, Component component, JDialog dialog)
    {
        this.throwable = throwable;
        this.message = message;
        this.component = component;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        boolean send = e.getSource() == dialog.getRootPane().getDefaultButton();
        dialog.dispose();
        if (send)
            CrashReporter.sendReport(throwable, message, component);
    }
}
