/*
 * Copies the frame's bounds into savedRectangle each time it moves or resizes in normal state, so
 * maximized or iconified bounds never overwrite it.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class BoundsTracker extends ComponentAdapter
{
  final ScreenAwareFrame frame;

  BoundsTracker(ScreenAwareFrame initFrame)
  {
    this.frame = initFrame;
  }

  @Override
  public void componentMoved(ComponentEvent e)
  {
    // Extended state 0 is Frame.NORMAL.
    if (this.frame.getExtendedState() == 0)
      this.frame.savedRectangle = this.frame.getBounds();
  }

  @Override
  public void componentResized(ComponentEvent e)
  {
    if (this.frame.getExtendedState() == 0)
      this.frame.savedRectangle = this.frame.getBounds();
  }
}
