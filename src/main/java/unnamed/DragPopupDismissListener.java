/*
 * During a drag, it hides the host's visible popup once the pointer leaves the host's on-screen
 * bounds, then revalidates and repaints the host.
 */
package unnamed;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceMotionListener;

class DragPopupDismissListener implements DragSourceMotionListener {

  final DragHost outer;

  DragPopupDismissListener(DragHost host) {
    outer = host;
  }

  public void dragMouseMoved(DragSourceDragEvent event) {
    Point point;
    Rectangle bounds;

    // While a fixed indicator is set, the popup is never dismissed here.
    if (outer.fixedIndicator != null) {
      return;
    }
    if (outer.popup != null && outer.popup.isVisible()) {
      point = outer.getLocationOnScreen();
      // The bounds are built in screen coordinates because the location of a drag-source event is
      // given on screen.
      bounds = new Rectangle(point.x, point.y, outer.getWidth(), outer.getHeight());
      if (bounds.contains(event.getLocation())) {
        return;
      }
      outer.popup.setVisible(false);
      outer.revalidate();
      outer.repaint();
    }
  }
}
