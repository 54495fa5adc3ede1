/*
 * Passes every action event to the frame held by the controller, reading controller.frame when the
 * event arrives, not at construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener3 implements ActionListener
{
  final FrameController controller;

  DelegatingActionListener3(FrameController initFrame)
  {
    this.controller = initFrame;
  }

  public void actionPerformed(ActionEvent e) {
    this.controller.frame.handleAction(e);
  }
}
