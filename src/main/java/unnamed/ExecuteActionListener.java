/*
 * On any action event, asks the WindowManager singleton to activate the parent panel's item, read
 * at event time rather than at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExecuteActionListener implements ActionListener {
  ExecuteActionListener(ExecutePanel parent) {
    this.parent = parent;
  }

  public void actionPerformed(ActionEvent e) {
    WindowManager.getInstance().activate(parent.item);
  }

  final ExecutePanel parent;
}
