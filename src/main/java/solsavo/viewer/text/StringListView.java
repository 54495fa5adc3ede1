package solsavo.viewer.text;

import java.awt.BorderLayout;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerRoot;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import unnamed.IconLoader;
import unnamed.IconName;
import unnamed.NamedTextField;
import unnamed.ResizableToolBar;

/**
 * Shows the elements of a value as a list of strings. Only the rows in view
 * are read from the debugged program; scrolling asks for an update.
 */
public abstract class StringListView extends ViewerRoot
{
  /** The list component. */
  JList list;
  /** The first row in view and the number of rows in view. */
  int firstVisibleIndex;
  /**
   * Starts at 50 rows; scrolled only ever raises it, to the largest number of rows seen in view.
   */
  int visibleCount = 50;
  /** The number of elements. */
  int size;
  /**
   * -1 means no row is selected.
   */
  int lastSelectedIndex = -1;

  private StringRowCache cache;
  private StringListModel model = new StringListModel();

  public StringListView()
  {
    super(false);
  }

  /** The number of elements of <tt>value</tt>. */
  public abstract int getSize(Value value, DebugContext context) throws ViewerException;

  /** Element <tt>index</tt> of <tt>value</tt>. */
  public abstract Value getElement(Value value, int index, DebugContext context) throws ViewerException;

  /** Reads the rows in view (and the selected one) on the debugger thread. */
  public void updateState(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
    throws ViewerException
  {
    Value value = vvd.getValue();
    // A missing or null value counts as empty, and getSize is not called for it.
    int n = value == null || value.isNull() ? 0 : getSize(value, context);
    // The new rows are built aside; cache and size change only after every row is read, so a
    // failure leaves both as they were.
    StringRowCache c = new StringRowCache(null);
    // Clamped to the current size, e.g. first row 90, 50 rows in view, size 100 gives startRow 90
    // and count 10; first row 120 gives startRow 100 and count 0.
    c.startRow = Math.max(0, Math.min(firstVisibleIndex, n));
    c.count = Math.max(0, Math.min(visibleCount, n - c.startRow));
    c.names = new String[c.count];
    c.values = new Value[c.count];
    c.flags = new boolean[c.count];
    for (int i = 0; i < c.count; i++)
    {
      c.values[i] = getElement(value, c.startRow + i, context);
      c.names[i] = c.values[i].toString(context);
      StringRowCache old = cache;
      // A flag marks a row whose text differs from the last update at the same index; after a
      // reset no row is flagged.
      if (old != null && !vud.isReset())
      {
        // k is the row's place in the old cache; rows outside the old range are not flagged.
        int k = c.startRow + i - old.startRow;
        c.flags[i] = k >= 0 && k < old.count && !String.valueOf(old.names[k]).equals(String.valueOf(c.names[i]));
      }
    }
    readRows(value, c, context);
    size = n;
    cache = c;
  }

  /** Hook for subclasses that keep the values of the rows in view (read into the cache). */
  void readRows(Value value, StringRowCache rows, DebugContext context) throws ViewerException
  {
  }

  /** Shows the rows read by the last update. */
  public void updateGui()
  {
    if (list == null)
    {
      return;
    }
    model.changed();
    // A selection past the end of a shrunk list is dropped.
    if (lastSelectedIndex >= size)
    {
      lastSelectedIndex = -1;
      list.clearSelection();
    }
  }

  StringRowCache getCache()
  {
    return cache;
  }

  /** The list model: the text of a row in view, empty for the others. */
  private class StringListModel extends AbstractListModel
  {
    public int getSize()
    {
      return size;
    }

    public Object getElementAt(int index)
    {
      StringRowCache c = cache;
      int k = c == null ? -1 : index - c.startRow;
      // Rows outside the cache, or with no text, show a single space.
      return k >= 0 && k < c.count && c.names[k] != null ? c.names[k] : " ";
    }

    void changed()
    {
      // The whole list is reported changed; with size 0 the range is 0 to 0.
      fireContentsChanged(this, 0, Math.max(0, size - 1));
    }
  }

  public void buildGui(JPanel container)
  {
    container.setLayout(new BorderLayout());
    list = new JList(model);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // A prototype cell gives every row the same size, so the list does not measure each row
    // through getElementAt.
    list.setPrototypeCellValue("00000000000000000000");
    list.addListSelectionListener(new StringListSelectionListener(this));
    JScrollPane scroll = new JScrollPane(list);
    // The viewport reports both scrolling and resizing.
    scroll.getViewport().addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        scrolled();
      }
    });

    JToolBar gotoToolBar = new ResizableToolBar();
    gotoToolBar.setFloatable(false);
    JTextField gotoField = new NamedTextField(8, "");
    gotoField.addActionListener(new StringListGotoListener(this, gotoField));
    gotoToolBar.add(gotoField);
    // The goto bar starts hidden.
    gotoToolBar.setVisible(false);

    JToolBar toolBar = new ResizableToolBar();
    toolBar.setFloatable(false);
    StringListToolbarListener listener = new StringListToolbarListener(this, gotoToolBar);
    ScrollOffsetButton back = new ScrollOffsetButton(IconLoader.getIcon(IconName.BACK), -10);
    back.addActionListener(listener);
    toolBar.add(back);
    ScrollOffsetButton forward = new ScrollOffsetButton(IconLoader.getIcon(IconName.FORWARD), 10);
    forward.addActionListener(listener);
    toolBar.add(forward);
    JToggleButton gotoToggle = new JToggleButton(IconLoader.getIcon(IconName.SMALL_MENU));
    gotoToggle.addActionListener(listener);
    toolBar.add(gotoToggle);

    JPanel bars = new JPanel(new BorderLayout());
    bars.add(toolBar, BorderLayout.NORTH);
    bars.add(gotoToolBar, BorderLayout.SOUTH);
    container.add(bars, BorderLayout.NORTH);
    container.add(scroll, BorderLayout.CENTER);
  }

  // the rows in view changed: ask for an update if they are not read yet
  private void scrolled()
  {
    if (list == null)
    {
      return;
    }
    int first = list.getFirstVisibleIndex();
    int last = list.getLastVisibleIndex();
    // -1 when the list has no rows in view.
    if (first < 0)
    {
      return;
    }
    firstVisibleIndex = first;
    visibleCount = Math.max(visibleCount, last - first + 1);
    StringRowCache c = cache;
    // An update is asked for only when the rows in view are no longer all in the cache.
    if (c == null || first < c.startRow || last >= c.startRow + c.count)
    {
      if (getVIData() != null)
      {
        getVIData().update();
      }
    }
  }

  public boolean getScrollableTracksViewportWidth()
  {
    return true;
  }

  public boolean getScrollableTracksViewportHeight()
  {
    return true;
  }

  public void destroy()
  {
    // Without a cache, every row shows a single space.
    cache = null;
  }
}
