/*
 * Forwards each of the seven InternalFrameListener callbacks, with its event, to the listener that
 * controller.getFrameListener() returns.
 */
package unnamed;

import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class InternalFrameDelegate implements InternalFrameListener {
    final FrameController controller;

    /**
     * Protected, so instances come from this package or from subclasses.
     */
    protected InternalFrameDelegate(FrameController controller) {
        this.controller = controller;
    }

    /**
     * The target listener is fetched again on every event, so a listener replaced in the
     * controller receives later events without this delegate being registered again.
     */
    public void internalFrameClosing(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameClosing(e);
    }

    public void internalFrameClosed(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameClosed(e);
    }

    public void internalFrameOpened(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameOpened(e);
    }

    public void internalFrameIconified(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameIconified(e);
    }

    public void internalFrameDeiconified(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameDeiconified(e);
    }

    public void internalFrameActivated(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameActivated(e);
    }

    public void internalFrameDeactivated(InternalFrameEvent e) {
        controller.getFrameListener().internalFrameDeactivated(e);
    }
}
