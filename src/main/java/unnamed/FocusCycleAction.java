/*
 * Action that, when fired, moves keyboard focus from the frame down into the frame's own focus
 * cycle.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class FocusCycleAction extends AbstractAction
{
  final DesktopWindowFrame frame;

  FocusCycleAction(DesktopWindowFrame frame)
  {
    this.frame = frame;
  }

  public void actionPerformed(ActionEvent e)
  {
    frame.transferFocusDownCycle();
  }
}
