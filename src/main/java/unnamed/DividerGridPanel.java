/*
 * Lays out a grid of cells separated by draggable strips. setGrid builds the cells and strips and
 * resets every split to an even fraction. doLayout places the strips from those fractions and fits
 * each cell between its neighbouring strips. While draggedDivider is set, layout is skipped and
 * paint draws a light gray bar at dragPosition. Both strip kinds share one SplitterDragHandler for
 * mouse and motion events.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class DividerGridPanel extends JPanel {
    static Color dividerColor;
    static Color dividerHoverColor;
    private int columns;
    private int rows;
    int dividerSize;
    /**
     * Fractions of the available height (columnFractions) and width (rowFractions) at which the
     * strips sit; each array has one entry fewer than the count it splits.
     */
    double[] columnFractions;
    double[] rowFractions;
    List rowDividers;
    List columnDividers;
    private List cells;
    SwatchPanel draggedDivider;
    boolean dragging;
    int dragStart;
    int dragPosition;
    private MouseInputListener dividerListener;

    public DividerGridPanel(int columns, int rows, List cells) {
        this.columns = 1;
        this.rows = 1;
        // Strip thickness grows with AwtSwingUtils.getScreenResolution2(): a value of 96 gives
        // (96+20)/40 = 2, so the floor of 3 applies, while 144 gives 4.
        this.dividerSize = Math.max(3, (AwtSwingUtils.getScreenResolution2() + 20) / 40);
        this.rowDividers = new ArrayList();
        this.columnDividers = new ArrayList();
        this.dividerListener = new SplitterDragHandler(this);
        this.setGrid(columns, rows, cells);
    }

    /**
     * columns and rows must each be at least 1, since a zero gives a negative array length. cells
     * must hold at least columns*rows components, taken in order with the outer index r as bands
     * from top to bottom and the inner index c as positions from left to right. Example: columns 2
     * and rows 3 give columnFractions {0.5}, rowFractions {1/3, 2/3}, six cells, two orientation-0
     * strips and one orientation-1 strip.
     */
    public void setGrid(int columns, int rows, List cells) {
        this.columns = columns;
        this.rows = rows;
        this.cells = cells;
        this.columnFractions = new double[this.columns - 1];

        int iter;
        for(iter = 0; iter < this.columns - 1; ++iter) {
            this.columnFractions[iter] = (double)(iter + 1) / (double)this.columns;
        }

        this.rowFractions = new double[this.rows - 1];

        for(iter = 0; iter < this.rows - 1; ++iter) {
            this.rowFractions[iter] = (double)(iter + 1) / (double)this.rows;
        }

        // Detaches the old cells and strips from the container before the lists are cleared, so
        // nothing from the previous grid stays attached.
        this.removeAll();
        this.columnDividers.clear();
        this.rowDividers.clear();
        iter = 0;

        SwatchPanel rowDivider;
        for(int r = 0; r < this.columns; ++r) {
            int c = 0;

            while(c < this.rows) {
                Component columnDivider = (Component)this.cells.get(iter);
                this.add(columnDivider);
                // Vertical strips are made only during the first band, one before each position
                // after the first, so there is one per gap rather than one per cell.
                if(r == 0 && c > 0) {
                    SwatchPanel colDivider = new SwatchPanel(this, 0, c - 1);
                    colDivider.addMouseListener(this.dividerListener);
                    colDivider.addMouseMotionListener(this.dividerListener);
                    this.columnDividers.add(colDivider);
                    this.add(colDivider);
                }

                ++c;
                ++iter;
            }

            // One horizontal strip precedes each band after the first; its index r-1 names the gap
            // above band r.
            if(r > 0) {
                rowDivider = new SwatchPanel(this, 1, r - 1);
                rowDivider.addMouseListener(this.dividerListener);
                rowDivider.addMouseMotionListener(this.dividerListener);
                this.rowDividers.add(rowDivider);
                this.add(rowDivider);
            }
        }

        this.revalidate();
        this.repaint();
    }

    public void doLayout() {
        // During a drag the children keep their old bounds; only the bar drawn in paint moves.
        if(this.draggedDivider != null) {
            return;
        }

        Insets insets = this.getInsets();
        int width = this.getWidth() - insets.left - insets.right;
        int height = this.getHeight() - insets.top - insets.bottom;

        int divider;
        for(divider = 0; divider < this.columns - 1; ++divider) {
            // Centres the strip on the split line, rounding to the nearest pixel. With height 300,
            // fraction 0.5 and size 3, 150 - 1.5 + 0.5 gives 149, so the strip covers 149 to 151
            // below the top inset.
            int rowY = insets.top + (int)((double)height * this.columnFractions[divider] - (double)this.dividerSize / 2.0D + 0.5D);
            ((JComponent)this.rowDividers.get(divider)).setBounds(insets.left, rowY, width, this.dividerSize);
        }

        for(divider = 0; divider < this.rows - 1; ++divider) {
            int colX = insets.left + (int)((double)width * this.rowFractions[divider] - (double)this.dividerSize / 2.0D + 0.5D);
            ((JComponent)this.columnDividers.get(divider)).setBounds(colX, insets.top, this.dividerSize, height);
        }

        // Strips are placed first because each inner cell edge is read back from a neighbouring
        // strip's y or x, offset by dividerSize on its far side; outer edges come from the insets.
        int idx = 0;

        for(int r = 0; r < this.columns; ++r) {
            int c = 0;

            while(c < this.rows) {
                int top;
                if(r == 0) {
                    top = insets.top;
                } else {
                    top = ((JComponent)this.rowDividers.get(r - 1)).getY() + this.dividerSize;
                }

                int bottom;
                if(r == this.columns - 1) {
                    bottom = insets.top + height;
                } else {
                    bottom = ((JComponent)this.rowDividers.get(r)).getY();
                }

                int left;
                if(c == 0) {
                    left = insets.left;
                } else {
                    left = ((JComponent)this.columnDividers.get(c - 1)).getX() + this.dividerSize;
                }

                int right;
                if(c == this.rows - 1) {
                    right = insets.left + width;
                } else {
                    right = ((JComponent)this.columnDividers.get(c)).getX();
                }

                Component cell = (Component)this.cells.get(idx);
                cell.setBounds(left, top, right - left, bottom - top);
                ++c;
                ++idx;
            }
        }

    }

    public void paint(Graphics g) {
        super.paint(g);
        // super.paint has already run, so the bar is drawn over the children. Orientation 0 gives
        // a full-height bar at x = dragPosition, and any other orientation a full-width bar at y =
        // dragPosition.
        if(this.draggedDivider == null) {
            return;
        } else {
            Insets insets = this.getInsets();
            Rectangle rect;
            if(SwatchPanel.getOrientation(this.draggedDivider) == 0) {
                rect = new Rectangle(this.dragPosition, insets.top, this.dividerSize, this.getHeight() - insets.top - insets.bottom);
            } else {
                rect = new Rectangle(insets.left, this.dragPosition, this.getWidth() - insets.left - insets.right, this.dividerSize);
            }

            Graphics2D g2 = (Graphics2D)g;
            g2.setColor(Color.LIGHT_GRAY);
            g2.fill(rect);
            g2.setColor(Color.BLACK);
            g2.draw(rect);
        }
    }
}
