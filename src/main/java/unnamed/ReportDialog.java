package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

/**
 * The dialog of a crash or problem report, over a frame (or over no window).
 */
class ReportDialog extends JDialog
{
    ReportDialog(Frame owner)
    {
        super(owner);
    }

    public Dimension getMinimumSize()
    {
        return new Dimension(0, 0);
    }

    /** Lets the user report a problem by hand, over the given component. */
    static void show(Component over)
    {
        CrashReporter.reportOnComponent(over);
    }
}
