/*
 * Receives drag and drop points tagged by a flavor id, and tests drop points.
 */
package unnamed;

import java.awt.Point;

public interface PointHandler {

    public void dragAt(String dataFlavorId, Point point);
    public void dropAt(String dataFlavorId, Point point);
    public boolean canDropAt(Point point);

}
