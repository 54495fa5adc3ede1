/*
 * A region that says whether it contains a point and takes dropped DebugData at a point.
 */
package unnamed;

import java.awt.Point;

public interface DropArea {

  public void handleDrop(DebugData data, Point point);

  public boolean contains(Point point);
}
