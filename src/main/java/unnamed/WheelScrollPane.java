package unnamed;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

import javax.swing.JScrollPane;

/**
 * JScrollPane whose wheel scrolling amount follows the viewport height.
 */
public class WheelScrollPane extends JScrollPane {

  public WheelScrollPane(Component c) {
    super(c);
  }

  /**
   * For unit scrolls, replaces the scroll amount with a tenth of the
   * viewport height (at least 1).
   */
  protected void processMouseWheelEvent(MouseWheelEvent e) {
    Component c;

    if (e.getScrollType() != MouseWheelEvent.WHEEL_UNIT_SCROLL ||
        (c = getViewport()) == null) {
      super.processMouseWheelEvent(e);
    }
    else {
      MouseWheelEvent newEvt = AwtSwingUtils.createWheelEvent(e.getComponent(),
              e.getID(), e.getWhen(), e.getModifiers(),
              e.getX(), e.getY(),
              AwtSwingUtils.getScrollAmount(e), AwtSwingUtils.getWheelRotation(e),
              e.getClickCount(), e.isPopupTrigger(), e.getScrollType(),
              Math.max(1, c.getHeight() / 10), e.getWheelRotation(),
              AwtSwingUtils.getPreciseRotation(e));
      super.processMouseWheelEvent(newEvt);
    }
  }
}
