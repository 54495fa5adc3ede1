package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;

/**
 * When the frame returns to the normal state from another state, this puts its bounds back to the
 * saved rectangle.
 */
class RestoreBoundsListener implements WindowStateListener {

    final ScreenAwareFrame frame;

    RestoreBoundsListener(ScreenAwareFrame frame) {
        this.frame = frame;
    }

    public void windowStateChanged(final WindowEvent windowEvent) {
        // With no rectangle saved, there is nothing to restore.
        if (this.frame.savedRectangle == null) {
            return;
        }
        // 209 is WindowEvent.WINDOW_STATE_CHANGED.
        if (windowEvent.getID() != 209) {
            return;
        }
        // State 0 is Frame.NORMAL; a normal-to-normal event is ignored.
        if (windowEvent.getNewState() == 0 && windowEvent.getOldState() != 0) {
            // Bounds that already match are left alone.
            if (this.frame.getBounds().equals(this.frame.savedRectangle)) {
                return;
            }
            this.frame.setBounds(this.frame.savedRectangle.x, this.frame.savedRectangle.y, this.frame.savedRectangle.width, this.frame.savedRectangle.height);
        }
    }
}
