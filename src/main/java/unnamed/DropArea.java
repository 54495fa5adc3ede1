package unnamed;

import java.awt.Point;

public interface DropArea {

  public void place(FrameLayoutInfo layoutInfo, Point point);

  public boolean contains(Point point);
}
