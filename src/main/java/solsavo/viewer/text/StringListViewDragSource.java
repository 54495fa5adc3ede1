/*
 * Supplies drag data for a point in the string list. Under the view's dataLock it reads the value
 * at the component index for that point, and the name if names exist. It then wraps both with the
 * viewer's scope in a ValueDragData.
 */
package solsavo.viewer.text;

import java.awt.Point;

import solsavo.viewer.gui.ValueDragData;
import solsavo.viewer.gui.ValueDraggerDataSource;
import solsavo.viewer.jgrdi.Value;

class StringListViewDragSource implements ValueDraggerDataSource
{
  final StringListViewWSV view;
  
  StringListViewDragSource(StringListViewWSV view)
  {
    this.view = view;
  }
  
  public ValueDragData getDragData(Point p)
  {
    Value value;
    String name;
    // Holding dataLock keeps values and names paired while both arrays are indexed with the same
    // index.
    synchronized (view.dataLock) {
      Value[] values = view.values;
      // No values loaded yet means null, that is, no drag data.
      if (values == null) return null;
      String[] names = view.names;
      int componentIndex = view.getComponentIndex(p);      
      value = values[componentIndex];
      name = (names != null) ? names[componentIndex] : null;
    }
    return new ValueDragData(name, value, null, view.getVIData().getScope(), null);
  }
}
