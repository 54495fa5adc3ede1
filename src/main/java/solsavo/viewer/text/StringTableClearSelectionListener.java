/*
 * On a mouse press, clears the table selection by setting row and column to -1. It calls update
 * only if the selection was not already -1,-1.
 */
package solsavo.viewer.text;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class StringTableClearSelectionListener extends MouseAdapter
{
  final StringTableView view;
  
  StringTableClearSelectionListener(StringTableView view)
  {
    this.view = view;
  }
  
  @Override
  public void mousePressed(MouseEvent e)
  {
    // Nothing happens while no table is loaded.
    if (view.table == null) return;
    int row = -1;
    int col = -1;
    if (row == view.selectedRow && col == view.selectedColumn) return;
    view.selectedRow = row;
    view.selectedColumn = col;
    view.getVIData().update();
  }
}
