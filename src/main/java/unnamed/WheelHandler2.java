/*
 * Turns wheel turns into scroll-bar moves of a graph window's rows, clamped so the last page of
 * rows stays filled.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/** Scrolls the rows of a graph window with the mouse wheel. */
class WheelHandler2 implements MouseWheelListener {
    final GraphCanvas canvas;
    final GraphWindow window;

    WheelHandler2(GraphCanvas canvas, GraphWindow window) {
        this.canvas = canvas;
        this.window = window;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        int units = e.getUnitsToScroll();
        if (units == 0) {
            return;
        }
        // E.g. 250 values, 40 visible rows: max 210, so 200 + 30 gives 210 and 5 - 10 gives 0.
        int max = Math.max(0, window.values.length - window.visibleRows);
        int offset = Math.max(0, Math.min(max, window.scrollBar.getValue() + units));
        window.scrollBar.setValue(offset);
    }
}
