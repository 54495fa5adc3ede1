/*
 * Handles items placed on a window. Any point is accepted, and the placed items go to the
 * WindowManager's drop handling, deferred to the Swing event thread on macOS Java 8u60 or later.
 */
package unnamed;

import java.awt.Point;
import java.util.List;

import javax.swing.SwingUtilities;

class SelectionHandler2 implements SelectionListener3 {
   final WindowManager outer;

   SelectionHandler2(WindowManager controller) {
      this.outer = controller;
   }

   public boolean hitTest(Point point) {
      return true;
   }

   public void placeItems(List items, Point point) {
      // On other platforms the drop is handled at once, on the calling thread.
      if (OsDetector.isMacJava8u60OrLater()) {
         SwingUtilities.invokeLater(new SelectionRunnable(this, items));
      } else {
         this.outer.handleDrop(items, false, -1);
      }

   }
}
