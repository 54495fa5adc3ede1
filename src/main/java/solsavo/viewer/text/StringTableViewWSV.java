package solsavo.viewer.text;

import java.awt.Point;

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
 * The elements of an array as a table of strings; the selected cell is shown
 * in a sub-viewer, and cells can be dragged out.
 */
public class StringTableViewWSV extends StringTableView
{
  /** The values and names of the cells in view, row by row, guarded by dataLock. */
  Value[] values;
  String[] names;
  Object dataLock = new Object();

  /**
   * These describe values and are updated with it under dataLock.
   */
  private int firstRow;
  private int columns = 1;
  private SubViewer subViewer;
  /**
   * Element names are built on this. It stays empty until build sets it.
   */
  private String expression = "";

  /** Element <tt>index</tt> of <tt>value</tt>. */
  public Value getElement(Value value, int index, DebugContext context) throws ViewerException
  {
    return value.getArrayElement(context, index);
  }

  /** The expression naming element <tt>index</tt> of the value named <tt>expression</tt>. */
  public String getElementName(String expression, int index)
  {
    // For example, "a" and 3 give "a[3]".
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
    // Only arrays. Integer.MIN_VALUE keeps the view off everything else.
    return value != null && value.isArray() ? 10 : Integer.MIN_VALUE;
  }

  public void build(ViewerInitData data, Element parameters)
  {
    super.build(data, parameters);
    // Falls back to the name, then to an empty expression.
    expression = data.getExpression() != null ? data.getExpression() : data.getName() != null ? data.getName() : "";
    subViewer = SubViewer.createSubViewer(this, data);
    // the sub-viewer's frame is made on the event thread: build runs on the session's thread
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        new TableSubviewTask(StringTableViewWSV.this, subViewer.getComponent()).run();
      }
    });
  }

  void readCells(Value value, TableCache cells, DebugContext context) throws ViewerException
  {
    // The cells in view are flattened row by row, k = r * columnSpan + c: with 3 columns, row 1
    // column 2 is slot 5, while its element index also counts startRow.
    int n = cells.rowSpan * cells.columnSpan;
    Value[] v = new Value[n];
    String[] nm = new String[n];
    for (int r = 0; r < cells.rowSpan; r++)
    {
      for (int c = 0; c < cells.columnSpan; c++)
      {
        // Slots past the last element stay null.
        if (!cells.visibleFlags[r][c])
        {
          continue;
        }
        int index = (cells.startRow + r) * cells.columnSpan + c;
        int k = r * cells.columnSpan + c;
        v[k] = cells.valueGrid[r][c];
        nm[k] = getElementName(expression, index);
      }
    }
    // All four are published together, so a reader under dataLock never pairs new values with an
    // old firstRow.
    synchronized (dataLock)
    {
      // With no cells in view, values is null rather than an empty array.
      values = n == 0 ? null : v;
      names = nm;
      firstRow = cells.startRow;
      columns = cells.columnSpan;
    }
  }

  public void updateState(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
    throws ViewerException
  {
    super.updateState(vvd, vud, context);
    // This runs after super.updateState, so indexOf sees the new size: a selection past a shrunken
    // array gives -1.
    int index = indexOf(selectedRow, selectedColumn);
    // For a null value the size is 0 and index is -1, so getElement is never called with null.
    Value selected = index < 0 ? null : getElement(vvd.getValue(), index, context);
    String name = index < 0 ? null : getElementName(expression, index);
    if (subViewer != null)
    {
      // With no selection the sub-viewer gets null.
      subViewer.setValue(selected, context, name, name, true);
    }
  }

  public void buildGui(JPanel container)
  {
    super.buildGui(container);
    // Needs table, which super.buildGui makes.
    ValueDragger.createValueDragger(table, getVIData(), new TableDragSource(this));
  }

  /** The index in values of the cell at <tt>p</tt> (in table coordinates). */
  int getComponentIndex(Point p)
  {
    // p is in table coordinates. Subtracting firstRow gives the slot in values, which is then
    // clamped into range; the result is 0 when values is null.
    int k = (p.y / cellHeight - firstRow) * columns + p.x / cellWidth;
    return values == null ? 0 : Math.max(0, Math.min(k, values.length - 1));
  }

  public void destroy()
  {
    super.destroy();
    SubViewer.releaseAll(this);
  }
}
