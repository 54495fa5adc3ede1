package flgl.gui_util;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Platform independent tests for popup menu mouse events. Some platforms
 * report the popup trigger on the press, others on the release.
 */
public class PopupTest {

    /** Returns true if <tt>e</tt> should open a popup menu now. */
    public static boolean isPopupTrigger(MouseEvent e) {
	return e.isPopupTrigger();
    }

    /**
     * Returns true if <tt>e</tt> is the press of the popup button on a
     * platform which opens the popup on the release, so the press itself
     * must not be handled as a plain click.
     */
    public static boolean releaseIsPopupTrigger(MouseEvent e) {
	// True only for a right-button press that the platform did not flag as the trigger; a flagged
	// press returns false here.
	return e.getID() == MouseEvent.MOUSE_PRESSED && !e.isPopupTrigger()
	    && SwingUtilities.isRightMouseButton(e);
    }
}
