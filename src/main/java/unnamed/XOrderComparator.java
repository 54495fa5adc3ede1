package unnamed;

import java.awt.Component;
import java.util.Comparator;

/**
 * Compares two objects by their X coordinate. Assumes that they are Components, and will crash if they are not.
 */
class XOrderComparator implements Comparator
{
  public int compareByX(Component c1, Component c2)
  {
    int x1 = c1.getX();
    int x2 = c2.getX();
    if (x1 < x2)
      return -1;
    else if (x1 > x2)
      return 1;
    else
      return 0;
  }

  public int compare(Object o1, Object o2)
  {
    return compareByX((Component) o1, (Component) o2);
  }
}
