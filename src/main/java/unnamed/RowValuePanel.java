/*
 * Draws one row of name and number pairs, each visible item's name followed by its integer value,
 * from left to right. update copies new values and visibility flags, recomputes the digit counts
 * and the x positions in columnX, then repaints. No repaint happens until paintComponent has run
 * once and set ready. The font comes from an internal JLabel, which updateUI refreshes, and the
 * preferred width is the last entry of columnX.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel that displays a single row of name-value pairs in a compact format.
 * Internally uses a {@link javax.swing.JLabel} to control the font.
 */
public class RowValuePanel extends JPanel {
  private int rowHeight; // Total height of single row.
  private int ascent; // Font ascent, distance from the row top to the baseline.
  private List items;
  private boolean[] visible; //true iff item's value is visible in the UI.
  /**
   * Digit columns reserved for each item's value, filled by computeLabelWidths.
   */
  private int labelWidths[];
  private int values[];
  private int columnX[]; // X-coords for columns and separators. //2 per field.
  /**
   * painted is set after the first update that reaches the repaint step; ready is set by
   * paintComponent, and update skips repainting until then.
   */
  private boolean painted;
  private boolean ready;
  private JLabel label = new JLabel();

  public RowValuePanel(List items) {
    this.label = new JLabel();
    // Copying the list keeps the item count fixed at the size the arrays below were built for.
    this.items = new ArrayList(items);
    int count = this.items.size();
    labelWidths = new int[count];
    values = new int[count];
    visible = new boolean[count];
    // One name x and one value x per item, plus a final end x; 3 items need 7 entries.
    columnX = new int[(2 * count) + 1];
  }

  public boolean isOpaque() {
    return true;
  }

  /**
   * Both arrays must have at least as many entries as there are items, in item order.
   */
  public void update(int[] newValues, boolean visible[]) {
    boolean changed = false;
    boolean updatePending = false;

    for (int i = 0; i < items.size(); i++) {
      // updatePending records any value or visibility change; changed records visibility changes
      // only, which force a relayout even when the digit widths stay the same.
      updatePending |= newValues[i] != values[i] || visible[i] != this.visible[i];
      changed |= visible[i] != this.visible[i];
      values[i] = newValues[i];
      this.visible[i] = visible[i];
    }
    if (!updatePending) return;

    boolean changedWidths = computeLabelWidths();
    if (changed | changedWidths) layoutColumns();
    // Before the first paintComponent there is nothing on screen to refresh.
    if (!ready) return;
    // The first refresh is queued with repaint; later ones paint the visible rectangle at once
    // through paintImmediately.
    if (!painted) {
      repaint();
    }
    else {
      Rectangle visRect = new Rectangle();
      computeVisibleRect(visRect);
      paintImmediately(visRect);
    }
    painted = true;
  }

  /**
   * Draws directly through paintComponent, bypassing JComponent's border and child painting.
   */
  public void paint(java.awt.Graphics g) {
    paintComponent(g);
  }

  public void paintComponent(java.awt.Graphics g) {
    g.setFont(getFont());
    ready = true;
    g.setColor(getBackground());
    Dimension size = getSize();
    // Centres the row vertically; a height of 30 with rowHeight 16 gives an offset of 7 and a
    // baseline of ascent + 7.
    final int verticalCenteringOffset = (size.height - rowHeight) / 2;
    int baseline = ascent + verticalCenteringOffset;
    g.fillRect(0, 0, size.width, size.height);
    g.setColor(getForeground());
    AwtSwingUtils.applyTextHints(getToolkit(), (Graphics2D)g, true);

    // Names go at the even columnX entries; the loop below puts values at the odd ones.
    for (int i = 0; i < items.size(); i++) {
      if (visible[i]) {
        g.drawString(NamedValue.getName((NamedValue)items.get(i)), columnX[2 * i], baseline);
      }
    }
    for (int i = 0; i < values.length; i++) {
      if (visible[i]) {
        g.drawString(Integer.toString(values[i]), columnX[2 * i + 1], baseline);
      }
    }
  }

  public Dimension getPreferredSize() {
    return new Dimension(columnX[columnX.length - 1], rowHeight);
  }

  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  public Dimension getMaximumSize() {
    Dimension dim = getPreferredSize();
    // Height is fixed and width unbounded, so a layout may stretch the panel horizontally only.
    dim.width = Integer.MAX_VALUE;
    return dim;
  }

  /**
   * New metrics change column widths, so widths and positions are recomputed before the repaint.
   */
  public void setFont(Font newFont) {
    super.setFont(newFont);
    computeLabelWidths();
    layoutColumns();
    repaint();
  }

  public void updateUI() {
    // The JPanel constructor calls this before the fields are initialized; the null checks in
    // computeLabelWidths, layoutColumns and this method cover that first call.
    computeLabelWidths();
    layoutColumns();

    if (label != null) label.updateUI();
    super.updateUI();
  }

  public Font getFont() {
    if (label == null)
      return super.getFont();
    else
      return label.getFont();
  }

  /**
   * Computes, for each item, the number of digit columns reserved for its
   * value: the larger of the value's length and the item's count.
   *
   * @return true if any width changed.
   */
  private boolean computeLabelWidths() {
    // values is still null when the superclass constructor calls updateUI.
    if (values == null) return false;
    boolean changed = false;
    for (int i = 0; i < values.length; i++) {
      if (!visible[i]) labelWidths[i] = 0;
      int newWidth = Integer.toString(values[i]).length();
      // A value of 1234 with a count of 2 gives 4 columns; a value of 7 with a count of 3 gives 3.
      newWidth = Math.max(newWidth, NamedValue.getCount((NamedValue)items.get(i)));
      if (labelWidths[i] != newWidth) changed = true;
      labelWidths[i] = newWidth;
    }
    return changed;
  }

  private void layoutColumns() {
    if (columnX == null) return;
    int newWidth, oldWidth, oldHeight;
    oldWidth = columnX[columnX.length - 1];
    oldHeight = rowHeight;
    FontMetrics fontMetrics = getFontMetrics(getFont());
    rowHeight = fontMetrics.getHeight();
    ascent = fontMetrics.getAscent();

    // Left margin of about a tenth of the row height, rounded; a row height of 16 gives (16 + 5) /
    // 10 = 2.
    columnX[0] = (rowHeight + 5) / 10;
    for (int i = 0; i < values.length; i++) {
      // Hidden items take no width: their value x and end x both equal their start x.
      if (!visible[i]) {
        columnX[2 * i + 1] = columnX[2 * i];
        columnX[2 * i + 2] = columnX[2 * i + 1];
      }
      else {
        columnX[2 * i + 1] = columnX[2 * i] +
            fontMetrics.stringWidth(NamedValue.getName((NamedValue)items.get(i)));
        // The value cell is one digit wider than the reserved count, using the width of "0"; 3
        // columns and a zero width of 7 give 28 pixels.
        columnX[2 * i + 2] = columnX[2 * i + 1] + fontMetrics.stringWidth("0") * (labelWidths[i] + 1);
      }
    }

    newWidth = columnX[columnX.length - 1];
    // A revalidate is requested only when the total width or row height changes.
    if (newWidth != oldWidth || rowHeight != oldHeight) {
      revalidate();
    }
  }

  public int[] getValues() {
    // Callers get copies, so changing them leaves the panel's arrays alone.
    return (int[]) values.clone();
  }

  public boolean[] getVisible() {
    return (boolean[])visible.clone();
  }
}
