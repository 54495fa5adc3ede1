/*
 * Draws a value's elements as a grid, filled row by row across a chosen number of columns, and
 * reads from the debugged program only the rows the viewport shows. updateState builds a new
 * TableCache for the window named by the layout key and publishes it by assigning cache. configure
 * then sizes the grid and headers from size and the font; when the viewport has moved past the
 * cached rows, it installs a new key and asks for another update. The three paint methods draw
 * from whatever cache and layout hold at that moment, so a repaint between updates shows the
 * previous snapshot. Subclasses supply the element count and the elements, and readCells lets them
 * copy the cells before the cache is published.
 */
package solsavo.viewer.text;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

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
 * Shows the elements of a value as a table of strings, row by row in a
 * chosen number of columns. Only the rows in view are read from the
 * debugged program.
 */
public abstract class StringTableView extends ViewerRoot
{
  /** The grid, its headers and the size of a cell. */
  JComponent table;
  JComponent rowHeader;
  JComponent columnHeader;
  /**
   * Placeholders until configure sets both from the table's font metrics.
   */
  int cellWidth = 80;
  int cellHeight = 16;
  /**
   * -1 means no cell is selected; indexOf turns a negative row into -1, so nothing is read for it.
   */
  int selectedRow = -1;
  int selectedColumn = -1;
  /** The selected cell's colour: a text field's selection colour. */
  private Color selectionColor = new JTextField().getSelectionColor();
  /** First row and column in view, rows in view, number of columns. */
  TableLayoutKey layout = new TableLayoutKey(null);

  /**
   * The latest snapshot, replaced whole and never changed after it is published; it is null before
   * the first update and after destroy, when the grid paints as blank background.
   */
  private TableCache cache;
  /**
   * Element count from the last update; sizing, indexOf and the row header all bound themselves by
   * it.
   */
  private int size;
  private JScrollPane scroll;

  public StringTableView()
  {
    super(false);
    // Asks for 20 rows at first, before configure has measured the viewport.
    layout.span = 20;
  }

  /** The number of elements of <tt>value</tt>. */
  public abstract int getSize(Value value, DebugContext context) throws ViewerException;

  /** Element <tt>index</tt> of <tt>value</tt>. */
  public abstract Value getElement(Value value, int index, DebugContext context) throws ViewerException;

  /** Reads the rows in view on the debugger thread. */
  public void updateState(ViewerValueData vvd, ViewerUpdateData vud, DebugContext context)
    throws ViewerException
  {
    Value value = vvd.getValue();
    // A missing or null value counts as empty, so getSize is never called on it.
    int n = value == null || value.isNull() ? 0 : getSize(value, context);
    // The key is read once, because configure replaces layout with a new object rather than
    // editing it.
    TableLayoutKey key = layout;
    // At least one column, which keeps the divisions below and in indexOf from dividing by zero.
    int columns = Math.max(1, key.columns);
    TableCache c = new TableCache(null);
    c.columnCount = columns;
    // Rounds up: 45 elements in 8 columns give (45 + 7) / 8 = 6 rows, the last holding 5.
    c.rowCount = (n + columns - 1) / columns;
    c.startRow = Math.max(0, Math.min(key.row, c.rowCount));
    c.startColumn = 0;
    // The window never runs past the last row: with 6 rows, start row 4 and span 20, rowSpan is 2;
    // a start row at the end gives 0 and empty grids.
    c.rowSpan = Math.max(0, Math.min(key.span, c.rowCount - c.startRow));
    c.columnSpan = columns;
    c.textGrid = new String[c.rowSpan][columns];
    c.valueGrid = new Value[c.rowSpan][columns];
    c.selectedFlags = new boolean[c.rowSpan][columns];
    c.visibleFlags = new boolean[c.rowSpan][columns];
    for (int r = 0; r < c.rowSpan; r++)
    {
      for (int col = 0; col < columns; col++)
      {
        // Row-major index: cached row 1 from start row 4, at column 3 of 8, is element (4 + 1) * 8
        // + 3 = 43.
        int index = (c.startRow + r) * columns + col;
        if (index >= n)
        {
          // Cells past the last element stay invisible, with no text or value.
          continue;
        }
        c.visibleFlags[r][col] = true;
        c.valueGrid[r][col] = getElement(value, index, context);
        c.textGrid[r][col] = c.valueGrid[r][col].toString(context);
        c.selectedFlags[r][col] = c.startRow + r == selectedRow && col == selectedColumn;
      }
    }
    // Called before the cache is published, so a subclass copies exactly the cells this update
    // read.
    readCells(value, c, context);
    size = n;
    // Assigned only after every grid is filled, so the field never refers to a half-built
    // snapshot.
    cache = c;
  }

  /** Hook for subclasses that keep the values of the cells in view (read into the cache). */
  void readCells(Value value, TableCache cells, DebugContext context) throws ViewerException
  {
  }

  TableCache getCache()
  {
    return cache;
  }

  /** The index of the element in a cell, or -1. */
  int indexOf(int row, int column)
  {
    // Uses the current column count, not the cache's, so a cell maps through the layout now on
    // screen.
    int columns = Math.max(1, layout.columns);
    if (row < 0 || column < 0 || column >= columns)
    {
      return -1;
    }
    int index = row * columns + column;
    // Example: row 2, column 1 with 4 columns is element 9, valid only when size exceeds 9.
    return index < size ? index : -1;
  }

  public void updateGui()
  {
    configure();
  }

  /** Sizes the grid for the current columns and asks for the rows in view if they are not read. */
  public void configure()
  {
    if (table == null)
    {
      // There is nothing to size before buildGui has made the components.
      return;
    }
    FontMetrics fm = table.getFontMetrics(table.getFont());
    cellHeight = fm.getHeight() + 4;
    // Room for twelve digits plus 6 pixels: with a '0' width of 7 a cell is 90 wide; the 4 extra
    // pixels of height match the 2-pixel text inset.
    cellWidth = fm.charWidth('0') * 12 + 6;
    int columns = Math.max(1, layout.columns);
    int rows = (size + columns - 1) / columns;
    // At least one row high, so an empty value still gets a visible strip.
    Dimension d = new Dimension(columns * cellWidth, Math.max(1, rows) * cellHeight);
    // Resizing and revalidating only on change avoids a layout pass on every update.
    if (!d.equals(table.getPreferredSize()))
    {
      table.setPreferredSize(d);
      table.revalidate();
      // Row labels never exceed size, so the width of its digits plus 8 fits the widest label.
      rowHeader.setPreferredSize(new Dimension(fm.stringWidth(String.valueOf(size)) + 8, d.height));
      rowHeader.revalidate();
      columnHeader.setPreferredSize(new Dimension(d.width, cellHeight));
      columnHeader.revalidate();
    }
    Rectangle visible = table.getVisibleRect();
    // A viewport at y 100 and 300 high, with 20-pixel rows, shows rows from 5 on; a span of 300 /
    // 20 + 2 = 17 covers partly shown rows at both edges.
    int first = visible.y / cellHeight;
    int span = visible.height / cellHeight + 2;
    TableCache c = cache;
    // A new read is asked for only when the viewport is shown, differs from the last request, is
    // not already inside the cached rows, and starts on an existing row; with cached rows 0 to 19,
    // first 5 and span 17 reach row 21, so it fires.
    if (visible.height > 0 && (first != layout.row || span > layout.span)
        && (c == null || first < c.startRow || first + span > c.startRow + c.rowSpan)
        && first < rows)
    {
      // A fresh key is built rather than editing layout, so an updateState that already read the
      // old key keeps a consistent one.
      TableLayoutKey key = new TableLayoutKey(null);
      key.row = first;
      key.column = layout.column;
      // The requested span only grows, so a shrinking window still reads enough rows.
      key.span = Math.max(span, layout.span);
      key.columns = layout.columns;
      layout = key;
      if (getVIData() != null)
      {
        getVIData().update();
      }
    }
    table.repaint();
    rowHeader.repaint();
    columnHeader.repaint();
  }

  public void buildGui(JPanel container)
  {
    container.setLayout(new BorderLayout());
    table = new JComponent()
    {
      protected void paintComponent(Graphics g)
      {
        paintTable(g);
      }
    };
    // The grid uses the default label font, which configure's metrics then measure.
    table.setFont(new JLabel().getFont());
    table.addMouseListener(new StringTableCellSelectListener(this));
    table.addComponentListener(new StringTableMoveListener(this));
    rowHeader = new JComponent()
    {
      protected void paintComponent(Graphics g)
      {
        paintRowHeader(g);
      }
    };
    rowHeader.addMouseListener(new StringTableClearSelectionListener(this));
    columnHeader = new JComponent()
    {
      protected void paintComponent(Graphics g)
      {
        paintColumnHeader(g);
      }
    };
    columnHeader.addMouseListener(new StringTableClearSelectionListener(this));
    scroll = new JScrollPane(table);
    scroll.setRowHeaderView(rowHeader);
    scroll.setColumnHeaderView(columnHeader);
    container.addHierarchyBoundsListener(new StringTableAncestorListener(this, container));

    JToolBar gotoToolBar = new ResizableToolBar();
    gotoToolBar.setFloatable(false);
    JTextField gotoField = new NamedTextField(8, "");
    gotoField.addActionListener(new StringTableGotoListener(this, gotoField));
    gotoToolBar.add(gotoField);
    // Hidden until the toggle on the main bar shows it.
    gotoToolBar.setVisible(false);

    JToolBar toolBar = new ResizableToolBar();
    toolBar.setFloatable(false);
    JToggleButton gotoToggle = new JToggleButton(IconLoader.getIcon(IconName.SMALL_MENU));
    gotoToggle.addActionListener(new StringTableToolbarListener(this, gotoToolBar, gotoToggle));
    toolBar.add(gotoToggle);
    JSlider columnsSlider = new JSlider(1, 32, layout.columns);
    JLabel columnsLabel = new JLabel(String.valueOf(layout.columns));
    columnsSlider.addChangeListener(new ColumnsSliderListener(this, columnsSlider, columnsLabel));
    toolBar.add(columnsSlider);
    toolBar.add(columnsLabel);

    JPanel bars = new JPanel(new BorderLayout());
    bars.add(toolBar, BorderLayout.NORTH);
    bars.add(gotoToolBar, BorderLayout.SOUTH);
    container.add(bars, BorderLayout.NORTH);
    container.add(scroll, BorderLayout.CENTER);
  }

  private void paintTable(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    if (clip == null)
    {
      // Without a clip the whole component is cleared.
      clip = new Rectangle(0, 0, table.getWidth(), table.getHeight());
    }
    g.setColor(Color.WHITE);
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    TableCache c = cache;
    if (c == null)
    {
      // Nothing has been read yet, so only the background shows.
      return;
    }
    FontMetrics fm = g.getFontMetrics(table.getFont());
    g.setFont(table.getFont());
    for (int r = 0; r < c.rowSpan; r++)
    {
      for (int col = 0; col < c.columnSpan; col++)
      {
        if (!c.visibleFlags[r][col])
        {
          continue;
        }
        int x = col * cellWidth;
        // Positions use the absolute row, since the component is as tall as all rows and scrolls
        // inside the viewport.
        int y = (c.startRow + r) * cellHeight;
        // Compares with the live selection rather than selectedFlags, so a click shows before the
        // next read.
        if (c.startRow + r == selectedRow && col == selectedColumn)
        {
          g.setColor(selectionColor);
          g.fillRect(x, y, cellWidth, cellHeight);
        }
        g.setColor(Color.LIGHT_GRAY);
        // One pixel less keeps the border inside the cell.
        g.drawRect(x, y, cellWidth - 1, cellHeight - 1);
        String text = c.textGrid[r][col];
        if (text != null)
        {
          g.setColor(Color.BLACK);
          // Text is shortened to the cell width minus the 2-pixel margin on each side.
          g.drawString(solsavo.viewer.Util.chopText(text, (java.awt.Graphics2D) g, cellWidth - 4),
                       x + 2, y + 2 + fm.getAscent());
        }
      }
    }
  }

  private void paintRowHeader(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    if (clip == null)
    {
      return;
    }
    g.setColor(Color.LIGHT_GRAY);
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    g.setColor(Color.DARK_GRAY);
    FontMetrics fm = g.getFontMetrics();
    int columns = Math.max(1, layout.columns);
    // Starts at the first row the clip touches, and stops below the clip or past the last element;
    // each label is the row's first element index, so row 3 with 8 columns reads 24.
    for (int r = clip.y / cellHeight; r * cellHeight < clip.y + clip.height && r * columns < size; r++)
    {
      g.drawString(String.valueOf(r * columns), 2, r * cellHeight + 2 + fm.getAscent());
    }
  }

  private void paintColumnHeader(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    if (clip == null)
    {
      return;
    }
    g.setColor(Color.LIGHT_GRAY);
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    g.setColor(Color.DARK_GRAY);
    FontMetrics fm = g.getFontMetrics();
    // Every column label is drawn whatever the clip.
    for (int col = 0; col < Math.max(1, layout.columns); col++)
    {
      g.drawString(String.valueOf(col), col * cellWidth + 2, 2 + fm.getAscent());
    }
  }

  public void destroy()
  {
    // Dropping the snapshot makes later paints blank until another update.
    cache = null;
  }
}
