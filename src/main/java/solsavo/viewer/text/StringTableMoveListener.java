/*
 * When the component this listener watches is moved, reconfigures the table view and repaints the
 * main panel and both headers.
 */
package solsavo.viewer.text;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class StringTableMoveListener extends ComponentAdapter
{
  final StringTableView view;
  
  StringTableMoveListener(StringTableView view)
  {
    this.view = view;
  }
  
  @Override
  public void componentMoved(ComponentEvent ce)
  {
    view.configure();
    view.getMainPanel().repaint();
    view.rowHeader.repaint();
    view.columnHeader.repaint();
  }
}
