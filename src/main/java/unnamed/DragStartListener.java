/*
 * Starts a drag when the platform recognizes a drag gesture on one of the host's components. It
 * first sets shared static state on DragHost (the active tab, the drop panel and the grab ratio)
 * and the host's fixedIndicator. It then starts the drag with or without a blank cursor image, and
 * finally disables the dragged component and revalidates.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.InvalidDnDOperationException;

/**
 *   Drag gesture listener that starts dragging a drag component of its host.
 */
class DragStartListener implements DragGestureListener {
    final DragHost host;
    DragStartListener(DragHost dragh) {
       this.host=dragh;
    }

    public void dragGestureRecognized(DragGestureEvent dge) {
       try{
           Component comp = dge.getComponent();
           // The event's component must be a DragComponent, or these casts throw
           // ClassCastException.
           DragHost.activeTab = DragComponent.getTab((DragComponent) comp);
           DragHost.dropPanel = host;
           host.fixedIndicator = (DragComponent) comp;

           // Grab point as a fraction of the width: x 30 on a 120-wide component gives 0.25; a
           // zero width gives Infinity or NaN.
           DragHost.lastRatio = (double) (dge.getDragOrigin().x) / (double) (comp.getWidth());

           if (AwtSwingUtils.usesPlatformFlag()) {
               // drag with an image from the component's toolkit
               dge.startDrag(null, AwtSwingUtils.getBlankCursorImage(dge.getComponent().getToolkit()), new Point(0,0), new DragSourceAdapter(), host.dragSourceListener);
           }
           else {
               // drag without an image
               dge.startDrag(null, new DragSourceAdapter(), host.dragSourceListener);
           }
           
           // Only reached when startDrag did not throw; if it throws, the fields above stay set
           // and the component stays enabled.
           comp.setEnabled(false);
           DragHost.revalidateAll();
       }
       catch (InvalidDnDOperationException e) {}
       
    }
 
}
