package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The previous-window key of an internal frame: moves the focus to the
 * previous window of the desktop.
 */
class ReverseRefocusController extends AbstractAction
{
    final DesktopWindowFrame frame;

    ReverseRefocusController(DesktopWindowFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        frame.transferFocusDownCycle();
    }
}
