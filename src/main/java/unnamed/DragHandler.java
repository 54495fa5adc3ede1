/*
 * Provides drag-and-drop reordering for a DropIndicatorList. indexAt picks and selects the item
 * under the pointer; acceptsPoint tracks the drop position during the drag and repaints only the
 * old and new indicator areas; moveTo or reset ends the drag. The list's dropIndex field is the
 * shared state, and -1 means no indicator is shown.
 */
package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.DefaultListModel;

class DragHandler implements ComponentLocator
{
  final DropIndicatorList list;

  DragHandler(DropIndicatorList list)
  {
    this.list = list;
  }

  public int indexAt(Point point)
  {
    int index = list.locationToIndex(point);
    // A non-negative index is not enough: the point must also fall inside that cell's bounds.
    if (index < 0)
      return -1;
    Rectangle bounds = list.getCellBounds(index, index);
    if (bounds == null)
      return -1;
    if (bounds.contains(point))
    {
      list.setSelectedIndex(index);
      return index;
    }
    return -1;
  }

  public boolean acceptsPoint(Point point)
  {
    int index = list.getDropIndex(point);
    // Repaints happen only when the drop position changes, not on every pointer move.
    if (list.dropIndex != index)
    {
      int oldIndex = list.dropIndex;
      list.dropIndex = index;
      // repaint indicators to remove and add indicators
      if (oldIndex >= 0)
      {
        Rectangle indicator = list.getIndicatorBounds(oldIndex);
        if (indicator != null)
          list.repaint(indicator);
      }
      Rectangle indicator = list.getIndicatorBounds(index);
      if (indicator != null)
        list.repaint(indicator);
    }
    // Every point is accepted as a drop target.
    return true;
  }

  /**
   * Moves the item at index to the drop position under point.
   * @param index int
   * @param point Point
   */
  public void moveTo(int index, Point point)
  {
    int newIndex = list.getDropIndex(point);
    // Dropping onto the item's own position only clears the indicator.
    if (index == newIndex)
    {
      reset();
      return;
    }
    DefaultListModel model = (DefaultListModel) list.getModel();
    Object element = model.remove(index);
    // Removing the element shifts later items down by one, so a drop past the source is
    // decremented; moving index 1 to drop index 4 inserts it at 3.
    if (newIndex > index)
      newIndex -= 1;
    model.add(newIndex, element);
    // The indicator is cleared before onIndexChanged runs and before the selection and repaint are
    // updated.
    list.dropIndex = -1;
    list.onIndexChanged(index, newIndex);
    list.setSelectedIndex(newIndex);
    list.repaint();
  }

  /**
   * Clears the drop indicator.
   */
  public void reset()
  {
    int index = list.dropIndex;
    list.dropIndex = -1;
    // When dropIndex was already -1, getIndicatorBounds still runs, and a null result skips the
    // repaint.
    Rectangle indicator = list.getIndicatorBounds(index);
    if (indicator != null)
      list.repaint(indicator);
  }

  public Component getComponent()
  {
    return list;
  }
}
