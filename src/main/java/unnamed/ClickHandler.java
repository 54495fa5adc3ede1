/*
 * Turns mouse presses on a graph window's canvas into a row selection. Each press is mapped from
 * pixels to a row index and clamped to the last visible row that has data. The selection is then
 * stored in the window and fired. Leaving the canvas clears the hover state and the labels.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Selects the row under a click in a graph window (a shift-click extends the
 * selection from its anchor) and forgets the hovered row when the mouse
 * leaves the graph.
 */
class ClickHandler extends MouseAdapter {
    final GraphCanvas canvas;
    final GraphWindow window;

    ClickHandler(GraphCanvas canvas, GraphWindow window) {
        this.canvas = canvas;
        this.window = window;
    }

    public void mousePressed(MouseEvent e) {
        // A zero cell size would divide by zero below; with no values there is no row to select.
        if (GraphCanvas.getCellSize(canvas) == 0 || window.values.length == 0) {
            return;
        }
        int pos = window.vertical ? e.getY() : e.getX();
        if (pos < GraphCanvas.getOrigin(canvas)) {
            return;
        }
        // For example, scrollOffset 10, origin 20, cell size 5 and a press at 37 give 10 + 17 / 5
        // = 13.
        int row = window.scrollOffset + (pos - GraphCanvas.getOrigin(canvas)) / GraphCanvas.getCellSize(canvas);
        // With 12 values, scrollOffset 10 and 5 visible rows, this gives min(12, 15) - 1 = 11.
        int last = Math.min(window.values.length, window.scrollOffset + window.visibleRows) - 1;
        if (row > last) {
            row = last;
        }
        // The anchor is left unchanged, so further shift-clicks reshape the range around the same
        // row.
        if (e.isShiftDown() && window.anchorStart != -1) {
            window.selectedStart = Math.min(window.anchorStart, row);
            window.selectedEnd = Math.max(window.anchorStart, row);
        } else {
            window.anchorStart = row;
            window.selectedStart = row;
            window.selectedEnd = row;
        }
        window.fireSelection();
        canvas.repaint();
    }

    public void mouseExited(MouseEvent e) {
        window.hoverIndex = -1;
        window.infoLabel.setText(" ");
        window.statusLabel.setText(" ");
    }
}
