package unnamed;

import java.awt.Point;
import java.util.List;

public interface SelectionListener3 {
   void placeItems(List items, Point location);

   boolean hitTest(Point point);
}
