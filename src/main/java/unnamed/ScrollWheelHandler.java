/*
 * Mouse-wheel listener that acts only while the platform menu-shortcut modifier is held. With
 * Shift also down it cycles windows; otherwise it passes the scroll direction to the comparators.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

class ScrollWheelHandler implements MouseWheelListener {
   final Comparators comparators;

   ScrollWheelHandler(Comparators comparators) {
      this.comparators = comparators;
   }

   public void mouseWheelMoved(MouseWheelEvent event) {
      // Events without the shortcut modifier are ignored.
      int shortcutModifiers = event.getModifiers() & AwtSwingUtils.menuShortcutMask;
      if (shortcutModifiers == 0) {
         return;
      }

      int unitsToScroll = event.getUnitsToScroll();
      // Zero units give no direction, so the event is dropped.
      if (unitsToScroll == 0) {
         return;
      }

      // Negative units mean UP and positive units mean DOWN; for example, -3 gives UP.
      Direction direction = unitsToScroll < 0 ? Direction.UP : Direction.DOWN;
      if (event.isShiftDown()) {
         WindowManager.cycleWindows(direction);
      } else {
         this.comparators.handleEvent(direction);
      }

   }
}
