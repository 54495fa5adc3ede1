/*
 * On a mouse press, selects the table cell under the pointer, or clears the selection while the
 * menu shortcut modifier is held. It calls update only when the selection actually changes.
 */
package solsavo.viewer.text;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import unnamed.AwtSwingUtils;

class StringTableCellSelectListener extends MouseAdapter
{
  final StringTableView view;
  
  StringTableCellSelectListener(StringTableView view)
  {
    this.view = view;
  }
  
  @Override
  public void mousePressed(MouseEvent e)
  {
    if (view.table == null) return;
    int row, col;
    // With the modifier held, row and column become -1, which means no selection.
    if ((e.getModifiers() & AwtSwingUtils.menuShortcutMask) != 0) {
      row = -1;
      col = -1;
    } else {
      // Integer division maps pixels to cells: with cellWidth 50 and x 120, col is 2.
      col = e.getX() / view.cellWidth;
      row = e.getY() / view.cellHeight;
    }
    if (row == view.selectedRow && col == view.selectedColumn) return;
    view.selectedRow = row;
    view.selectedColumn = col;
    view.getVIData().update();
  }
}
