package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

/**
 * The close key of a frame: closes it as its close button would.
 */
class CloseFrameAction extends AbstractAction
{
    final CloseableFrame frame;

    CloseFrameAction(CloseableFrame frame)
    {
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent e)
    {
        // WINDOW_CLOSING runs the frame's window listeners and close operation, just as the close
        // button does.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }
}
