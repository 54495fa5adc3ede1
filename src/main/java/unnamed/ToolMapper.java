package unnamed;

import java.awt.Point;

class ToolMapper
    implements CellLocator {
  final DragController dragController;

  ToolMapper(DragController param) {
    dragController = param;
  }

  public FrameLayoutInfo locate(Point point) {
    return dragController.layoutHost.getFrameLayoutInfo();
  }
}
