/*
 * Cell locator that ignores the point and returns a helper created by the controller's frame.
 */
package unnamed;

import java.awt.Point;

class ToolMapper
    implements CellLocator {
  final FrameController dragController;

  ToolMapper(FrameController param) {
    dragController = param;
  }

  public DebugData locate(Point point) {
    return dragController.frame.createHelper();
  }
}
