/*
 * Repaints the host on an action event only while its pendingRepaint flag is set; the flag is left
 * as it is.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener2 implements ActionListener {
    final TextViewHost host;

    RepaintListener2(TextViewHost host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event) {
        if (host.pendingRepaint) host.repaint();
    }
}
