/*
 * Looks up the ToolBarLayout whose label matches the event's action command, passing SINGLE as the
 * default to EnumUtil.findByLabel, and hands the result to BaseWindow.setFrameMode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionCommandDispatcher implements ActionListener {

  public void actionPerformed(ActionEvent event) {
    BaseWindow.setFrameMode((ToolBarLayout) EnumUtil.findByLabel(ToolBarLayout.class, event.getActionCommand(), ToolBarLayout.SINGLE));
  }
}
