package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The show timer's action of an auto-hidden DragHost: once the mouse has rested on the thin
 * strip, the bar is shown at full height (until its hide timer, RepaintListener, hides it again).
 */
class ShowTimerAction implements ActionListener {
    final DragHost host;

    ShowTimerAction(DragHost host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent event) {
        // Acts only while a show is still pending, so a late tick after the show has happened does
        // nothing.
        if (this.host.showPending && !this.host.collapsed) {
            this.host.showPending = false;
            this.host.collapsed = true;
            // Revalidated for the new height, then repainted.
            this.host.revalidate();
            this.host.repaint();
        }
    }
}
