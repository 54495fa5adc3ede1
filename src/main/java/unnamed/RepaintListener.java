/*
 * Action listener that acts only when the host has both hidePending and collapsed set: it clears
 * both flags, then revalidates and repaints the host.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener implements ActionListener {

    final DragHost host;

    RepaintListener(DragHost host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        if (host.hidePending && host.collapsed) {
            host.hidePending = false;
            host.revalidate();

            host.repaint();
            host.collapsed = false;
        }
    }

}
