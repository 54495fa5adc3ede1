/*
 * Forwards internal-frame events to a BaseWindow: a closing frame calls onHide, and activation or
 * deactivation calls onActivate or onDeactivate.
 */
package unnamed;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

class FrameStateListener2 extends InternalFrameAdapter
{
  final BaseWindow window;

  FrameStateListener2(BaseWindow window)
  {
    this.window = window;
  }

  @Override
  public void internalFrameClosing(InternalFrameEvent e)
  {
    window.onHide();
  }

  @Override
  public void internalFrameActivated(InternalFrameEvent e)
  {
    // onActivate runs only if this window is not already BaseWindow.selectedInstance; deactivation
    // checks the reverse.
    if (BaseWindow.selectedInstance != window)
      window.onActivate();
  }

  @Override
  public void internalFrameDeactivated(InternalFrameEvent e)
  {
    if (BaseWindow.selectedInstance == window)
      window.onDeactivate();
  }
}
