/*
 * Window listener that, when a frame is restored from iconified, lays the frame out again and
 * revalidates its content pane. The event source must be a JFrame with a JComponent content pane,
 * or a cast fails.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

class WindowRelayoutAdapter extends WindowAdapter {
    @Override
    public void windowDeiconified(WindowEvent event) {
        JFrame frame = (JFrame)event.getSource();
        frame.doLayout();
        ((JComponent)frame.getContentPane()).revalidate();
    }
}
