/*
 * When the arguments dialog's window has closed, removes its lifecycle from the controller's
 * pending tasks.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseHandler extends WindowAdapter
{
  final ArgumentsDialog dialog;
  final ActionController controller;
  final Lifecycle lifecycle;

  WindowCloseHandler(ArgumentsDialog dialog, ActionController controller, Lifecycle lifecycle)
  {
    this.dialog = dialog;
    this.controller = controller;
    this.lifecycle = lifecycle;
  }

  /**
   * windowClosed fires after the window is disposed, not on the close request, so a dialog that is
   * only hidden leaves the task pending.
   */
  @Override
  public void windowClosed(WindowEvent e)
  {
    controller.removePendingTask(lifecycle);
  }
}
