/*
 * Interface that maps a screen point to the DebugData found there.
 */
package unnamed;

import java.awt.Point;

public interface CellLocator
{
   DebugData locate(Point point);
}
