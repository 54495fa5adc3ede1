/*
 * Checks that switching EditorRegistry on adds an AwtEventForwarder to the default toolkit's
 * focus-event listeners and switching it off removes it, by scanning that listener list after each
 * switch.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.AWTEventListenerProxy;

import org.junit.Test;

/** The focus tracking of the registered editor panels is on only while the registry is enabled. */
public class EditorRegistryTest {

    /**
     * The toolkit hands back each listener for a mask wrapped in an AWTEventListenerProxy, so the
     * cast unwraps it before the type check.
     */
    private static boolean tracking() {
        AWTEventListener[] all = Toolkit.getDefaultToolkit().getAWTEventListeners(AWTEvent.FOCUS_EVENT_MASK);
        for (int i = 0; i < all.length; i++)
            if (((AWTEventListenerProxy) all[i]).getListener() instanceof AwtEventForwarder)
                return true;
        return false;
    }

    @Test
    public void enablingStartsTheFocusTrackingAndDisablingStopsIt() {
        EditorRegistry.setEnabled(true);
        assertTrue(EditorRegistry.isEnabled());
        assertTrue(tracking());
        EditorRegistry.setEnabled(false);
        assertFalse(tracking());
    }
}
