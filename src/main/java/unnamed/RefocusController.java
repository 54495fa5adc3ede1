package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The next-window key of an internal frame: moves the focus to the next
 * window of the desktop.
 */
class RefocusController extends AbstractAction
{
    final DesktopWindowFrame frame;

    RefocusController(DesktopWindowFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.transferFocusUpCycle();
    }
}
