/*
 * Runnable that attaches the given subview panel to the string table view's viewer at the BOTTOM
 * position.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;

import solsavo.viewer.SubviewerPosition;

class TableSubviewTask implements Runnable
{
  final JComponent subviewPanel;
  final StringTableViewWSV view;
  
  TableSubviewTask(StringTableViewWSV view, JComponent subviewPanel)
  {
    this.view = view;
    this.subviewPanel = subviewPanel;
  }
  
  public void run()
  {
    view.getVIData().setSubviewPanel(subviewPanel, SubviewerPosition.BOTTOM);
  }
}
