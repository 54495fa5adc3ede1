/*
 * Runnable that attaches the given subview panel to the string list view's viewer at the BOTTOM
 * position.
 */
package solsavo.viewer.text;

import javax.swing.JComponent;

import solsavo.viewer.SubviewerPosition;

class StringListSubviewTask implements Runnable
{
  final JComponent subviewPanel;
  final StringListViewWSV view;
  
  StringListSubviewTask(StringListViewWSV view, JComponent subviewPanel)
  {
    this.view = view;
    this.subviewPanel = subviewPanel;
  }
  
  public void run()
  {
    view.getVIData().setSubviewPanel(subviewPanel, SubviewerPosition.BOTTOM);
  }
}
