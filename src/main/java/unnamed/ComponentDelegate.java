/*
 * Forwards each of the four component events unchanged to whatever listener the owning
 * FrameController returns from getComponentListener. The listener is fetched again on every event,
 * so the target can change without this delegate being registered again.
 */
package unnamed;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public class ComponentDelegate implements ComponentListener {

    protected ComponentDelegate(FrameController controller)
    {
        owner = controller;
    }

    public void componentResized(ComponentEvent event)
    {
        owner.getComponentListener().componentResized(event);
    }

    public void componentMoved(ComponentEvent event)
    {
        owner.getComponentListener().componentMoved(event);
    }

    public void componentShown(ComponentEvent event)
    {
        owner.getComponentListener().componentShown(event);
    }

    public void componentHidden(ComponentEvent event)
    {
        owner.getComponentListener().componentHidden(event);
    }

    final FrameController owner;
}
