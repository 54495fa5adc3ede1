/*
 * Shows the goto toolbar while the goto toggle is selected and hides it otherwise. The event is
 * not inspected, so any action routed here just syncs visibility with the toggle.
 */
package solsavo.viewer.text;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

class StringTableToolbarListener implements ActionListener
{
  final JComponent gotoToolBar;
  final AbstractButton gotoToggle;
  final StringTableView view;
  
  StringTableToolbarListener(
    StringTableView view, JComponent gotoToolBar, AbstractButton gotoToggle)
  {
    this.view = view;
    this.gotoToolBar = gotoToolBar;
    this.gotoToggle = gotoToggle;
  }
  
  public void actionPerformed(ActionEvent ae)
  {
    gotoToolBar.setVisible(gotoToggle.isSelected());
  }
}
