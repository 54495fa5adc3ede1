/*
 * Lets the user drag SwatchPanel dividers inside a DividerGridPanel. mousePressed records the
 * divider and the grab offset. mouseDragged clamps a pending position between the neighbouring
 * dividers or the panel edges and repaints. mouseReleased turns that position into a fraction of
 * the inner size, ends the drag and lays out again. Orientation 0 works on x and the column
 * dividers, any other orientation on y and the row dividers, and the drag state lives in fields on
 * the panel.
 */
package unnamed;

import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class SplitterDragHandler extends MouseInputAdapter {

  final DividerGridPanel outer;

  SplitterDragHandler(DividerGridPanel panel) {
    outer = panel;
  }

  public void mousePressed(MouseEvent event) {
    Object eventSource;
    SwatchPanel swatch;
    Point point;

    eventSource = event.getSource();
    if (!(eventSource instanceof SwatchPanel)) {
      return;
    }
    swatch = (SwatchPanel) eventSource;
    // Converted into panel coordinates, so it can be compared with the divider's position in the
    // panel.
    point = SwingUtilities.convertPoint(swatch, event.getPoint(), outer);
    outer.draggedDivider = swatch;
    // Reset so that each new press has to pass the drag threshold again.
    outer.dragging = false;
    if (SwatchPanel.getOrientation(swatch) == 0) {
      outer.dragPosition = swatch.getX();
      // The grab offset inside the divider. A pointer at x 105 on a divider at x 100 gives 5, and
      // subtracting it later stops the divider jumping to the pointer.
      outer.dragStart = point.x - swatch.getX();
    }
    else {
      outer.dragPosition = swatch.getY();
      outer.dragStart = point.y - swatch.getY();
    }
  }

  public void mouseDragged(MouseEvent event) {
    int dragPosition, maxPosition, minPosition;
    Insets insets;
    Point point;

    // Ignores drags from other components and drags after a release has cleared draggedDivider.
    if (event.getSource() != outer.draggedDivider) {
      return;
    }
    point = SwingUtilities.convertPoint(outer.draggedDivider, event.getPoint(), outer);
    // Only start to drag if has been dragged by at least 10 pixels.
    if (!outer.dragging && (dragPosition = point.x - outer.draggedDivider.getX() - outer.dragStart) * dragPosition < 100) {
      return;
    }
    // Once this is set, the threshold is skipped for the rest of the drag.
    outer.dragging = true;
    insets = outer.getInsets();
    if (SwatchPanel.getOrientation(outer.draggedDivider) == 0) {
      dragPosition = point.x - outer.dragStart;
      // The last divider is stopped by the far inset; any other stops two divider widths before
      // the next divider. With dividerSize 4 and the next divider at 200, the maximum is 192.
      if (SwatchPanel.getIndex(outer.draggedDivider) + 1 >= outer.columnDividers.size()) {
        maxPosition = outer.getWidth() - insets.right - outer.dividerSize * 2;
      }
      else {
        maxPosition = ((JComponent) outer.columnDividers.get(SwatchPanel.getIndex(outer.draggedDivider) + 1)).getX() - outer.dividerSize * 2;
      }
      if (dragPosition > maxPosition) {
        dragPosition = maxPosition;
      }
      // The first divider can reach one divider width past the near inset; any other keeps two
      // widths after the previous one. With the previous divider at 100 the minimum is 108, so a
      // wanted 210 clamps to 192.
      if (SwatchPanel.getIndex(outer.draggedDivider) == 0) {
        minPosition = insets.left + outer.dividerSize;
      }
      else {
        minPosition = ((JComponent) outer.columnDividers.get(SwatchPanel.getIndex(outer.draggedDivider) - 1)).getX() + outer.dividerSize * 2;
      }
      if (dragPosition < minPosition) {
        dragPosition = minPosition;
      }
      // Only the pending position is stored, and the fractions are left as they are until release.
      outer.dragPosition = dragPosition;
    }
    else {
      dragPosition = point.y - outer.dragStart;
      if (SwatchPanel.getIndex(outer.draggedDivider) + 1 >= outer.rowDividers.size()) {
        maxPosition = outer.getHeight() - insets.bottom - outer.dividerSize * 2;
      }
      else {
        maxPosition = ((JComponent) outer.rowDividers.get(SwatchPanel.getIndex(outer.draggedDivider) + 1)).getY() - outer.dividerSize * 2;
      }
      if (dragPosition > maxPosition) {
        dragPosition = maxPosition;
      }
      if (SwatchPanel.getIndex(outer.draggedDivider) == 0) {
        minPosition = insets.top + outer.dividerSize;
      }
      else {
        minPosition = ((JComponent) outer.rowDividers.get(SwatchPanel.getIndex(outer.draggedDivider) - 1)).getY() + outer.dividerSize * 2;
      }
      if (dragPosition < minPosition) {
        dragPosition = minPosition;
      }
      outer.dragPosition = dragPosition;
    }
    outer.repaint();
  }

  public void mouseReleased(MouseEvent event) {
    int dragSize, divider;
    Insets insets;

    // A release with no pressed divider does nothing.
    if (outer.draggedDivider == null) {
      return;
    }
    insets = outer.getInsets();
    if (SwatchPanel.getOrientation(outer.draggedDivider) == 0) {
      divider = outer.dragPosition;
      dragSize = outer.getWidth() - insets.left - insets.right;
      // The fraction is taken at the divider's centre. dragPosition 192, left inset 0, dividerSize
      // 4 and width 400 give (192 + 2) / 400 = 0.485.
      outer.rowFractions[SwatchPanel.getIndex(outer.draggedDivider)] = (divider - insets.left + outer.dividerSize / 2.0) / dragSize;
    }
    else {
      divider = outer.dragPosition;
      dragSize = outer.getHeight() - insets.top - insets.bottom;
      outer.columnFractions[SwatchPanel.getIndex(outer.draggedDivider)] = (divider - insets.top + outer.dividerSize / 2.0) / dragSize;
    }
    // Cleared, so later drag events are ignored until the next press.
    outer.draggedDivider = null;
    outer.revalidate();
    outer.repaint();
  }
}
