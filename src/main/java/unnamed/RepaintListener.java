package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintListener implements ActionListener {

    final DragHost host;

    RepaintListener(DragHost host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent e) {
        if (host.needsLayout && host.needsRepaint) {
            host.needsLayout = false;
            host.revalidate();

            host.repaint();
            host.needsRepaint = false;
        }
    }

}
