package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * The elements of an array as a list of strings; the selected element is
 * shown in a sub-viewer, and elements can be dragged out.
 */
public class StringListViewWSV extends StringListView
{
  /** The values and names of the rows in view, guarded by dataLock. */
  Value[] values;
  String[] names;
  Object dataLock = new Object();

  private int firstRow;
  private SubViewer subViewer;
  private String expression = "";

  /** Element <tt>index</tt> of <tt>value</tt>. */
  public Value getElement(Value value, int index, DebugContext context) throws ViewerException
  {
    return value.getArrayElement(context, index);
  }

  /** The expression naming element <tt>index</tt> of the value named <tt>expression</tt>. */
  public String getElementName(String expression, int index)
  {
    return expression + "[" + index + "]";
  }

  /** The number of elements of the array <tt>value</tt>. */
  public int getSize(Value value, DebugContext context) throws ViewerException
  {
    return value.getArrayLength(context);
  }

  public String getViewName()
  {
    return "";
  }

  /** Offered for arrays. */
  public int getPriority(ViewerPriorityData priorityData)
  {
    Value value = priorityData.getValue();
    // Arrays get priority 15; anything else gets the lowest int, so this view is not offered.
    return value != null && value.isArray() ? 15 : Integer.MIN_VALUE;
  }

  public void build(ViewerInitData data, Element parameters)
  {
    super.build(data, parameters);
    // Falls back from the expression to the name, then to "", e.g. "a" and index 3 name the
    // element "a[3]".
    expression = data.getExpression() != null ? data.getExpression() : data.getName() != null ? data.getName() : "";
    subViewer = SubViewer.createSubViewer(this, data);
    // the sub-viewer's frame is made on the event thread: build runs on the session's thread
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        new StringListSubviewTask(StringListViewWSV.this, subViewer.getComponent()).run();
      }
    });
  }

  void readRows(Value value, StringRowCache rows, DebugContext context) throws ViewerException
  {
    Value[] v = new Value[rows.count];
    String[] n = new String[rows.count];
    for (int i = 0; i < rows.count; i++)
    {
      v[i] = rows.values[i];
      n[i] = getElementName(expression, rows.startRow + i);
    }
    // values, names and firstRow change together under the lock.
    synchronized (dataLock)
    {
      // An empty read stores null, so getComponentIndex then returns 0.
      values = v.length == 0 ? null : v;
      names = n;
      firstRow = rows.startRow;
    }
  }

  public void updateState(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
    throws ViewerException
  {
    super.updateState(vvd, vud, context);
    int sel = lastSelectedIndex;
    Value selected = null;
    String name = null;
    // The selected element is read again here, not taken from the cache, so a selection outside
    // the rows in view is still shown; with no selection the sub-viewer gets null.
    if (sel >= 0 && sel < size)
    {
      Value value = vvd.getValue();
      selected = getElement(value, sel, context);
      name = getElementName(expression, sel);
    }
    if (subViewer != null)
    {
      subViewer.setValue(selected, context, name, name, true);
    }
  }

  public void buildGui(JPanel container)
  {
    super.buildGui(container);
    ValueDragger.createValueDragger(list, getVIData(), new StringListViewDragSource(this));
  }

  /** The index in values of the row at <tt>p</tt> (in list coordinates). */
  int getComponentIndex(Point p)
  {
    int row = list.locationToIndex(p);
    int k = row - firstRow;
    // The row is clamped into values, e.g. firstRow 40, 5 values and row 47 give k = 7 and index
    // 4; row -1 gives 0.
    return values == null ? 0 : Math.max(0, Math.min(k, values.length - 1));
  }

  public void destroy()
  {
    super.destroy();
    // The sub-viewers are released after the cache is dropped.
    SubViewer.releaseAll(this);
  }
}
