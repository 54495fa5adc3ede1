package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Iterator;
import java.util.List;

import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;
import solsavo.viewer.Util;

/**
 * Geometry and painting of the boxes of a presentation: array elements,
 * nodes with value cells and link cells, the pointer squares that arrows
 * start from, and the row of displayed fields above the structure.
 * configure() measures everything for a font and a set of flags.
 */
public class PresentationElement {

    /** A displayed field of the viewed object. */
    public static interface FieldInfo {
        public String getName();
        public String getText();
        /** 1 for an object, 2 for a primitive, 3 for a field that could not be read. */
        public int getType();
        public boolean isNull();
    }

    /** configure flags */
    public static final int ARRAY = 1;
    public static final int VERTICAL = 2;
    public static final int ROUND = 4;
    public static final int OBJECTS = 8;
    public static final int SIMPLE = 16;
    public static final int EMBEDDED = 32;
    public static final int REVERSED = 512;

    private int flags;
    private FontMetrics metrics;
    private int fontHeight;
    private int edge;
    private int thinEdge;
    private int margin;
    private int squareSpace;
    private int arrowHeadWidth;
    private int pointerLen;
    private int numLinks;
    private int numValues;
    private String[] linkLabels;
    private int valueWidth;
    private int cellHeight;
    private int linkWidth;
    private int titleHeight;
    private int labelWidth;
    private int indexExtent;
    private int boxWidth;
    private int boxHeight;
    private int elementWidth;
    private int elementHeight;

    private List fields;
    private int[] fieldX;
    private int[] fieldNameWidth;
    private int[] fieldWidth;
    private int fieldsAreaHeight;
    private int fieldsWidth;

    private Rectangle[] arrayCells;

    public PresentationElement() {
    }

    /**
     * Measures the boxes.
     *
     * @param g            graphics with the font to use.
     * @param linkLabels   texts shown in the link cells (may be null).
     * @param numLinks     link cells of a node.
     * @param numValues    value cells of a node (1 for an array element).
     * @param fields       the FieldInfos of the displayed fields (may be null).
     * @param minimumSize  the least size of a node box (may be null).
     * @param labelWidth   width of an element's index label (height for horizontal arrays).
     * @param indexExtent  room for the index markers.
     * @param flags        ARRAY, VERTICAL, ROUND, OBJECTS, SIMPLE, EMBEDDED, REVERSED.
     * @param elementChars width of a value cell in tenths of a character.
     */
    public void configure(Graphics g, String[] linkLabels, int numLinks, int numValues, List fields,
                          Dimension minimumSize, int labelWidth, int indexExtent, int flags,
                          int elementChars) {
        this.flags = flags;
        this.linkLabels = linkLabels;
        // SIMPLE removes the link cells. With numLinks 0, getLinkSource starts arrows at the edge
        // of the box.
        this.numLinks = (flags & SIMPLE) != 0 ? 0 : numLinks;
        this.numValues = numValues;
        this.labelWidth = labelWidth;
        this.indexExtent = indexExtent;
        this.fields = fields;
        metrics = g.getFontMetrics();
        fontHeight = metrics.getHeight();
        edge = Sizes.getThinEdge(fontHeight);
        thinEdge = Sizes.getVeryThinEdge(fontHeight);
        // The margin is never below 4 px. For example, fontHeight 15 gives 7.
        margin = Math.max(4, fontHeight / 2);
        // Rounded down to an even number so the square has a whole-pixel center. For example,
        // fontHeight 15 gives 14.
        squareSpace = fontHeight - fontHeight % 2;
        arrowHeadWidth = Sizes.getArrowHeadWidth(fontHeight);
        // At least 6 px. For example, fontHeight 15 gives 10.
        pointerLen = Math.max(6, fontHeight * 2 / 3);
        // Kept at least 1 so a font with a zero-width '0' cannot shrink value cells to their
        // edges.
        int charWidth = Math.max(1, metrics.charWidth('0'));
        // The font height, plus an edge on each side, plus 2 px.
        cellHeight = fontHeight + 2 * edge + 2;
        linkWidth = squareSpace + 2 * edge;
        if (isPointerValues()) {
            valueWidth = linkWidth;
        } else {
            // elementChars is in tenths of a character. For example, 35 with charWidth 8 gives 28
            // px. The cell is never narrower than a pointer square, plus the edges.
            valueWidth = Math.max(squareSpace, elementChars * charWidth / 10) + 2 * edge;
        }
        if ((flags & ARRAY) != 0) {
            titleHeight = 0;
            boxWidth = valueWidth;
            boxHeight = cellHeight;
            if ((flags & VERTICAL) != 0) {
                // Holds the label, a margin and the cell. When indexExtent > 0 it also holds a
                // margin, the index arrow and the markers.
                elementWidth = labelWidth + margin + boxWidth + (indexExtent > 0 ? margin + pointerLen + indexExtent : 0);
                elementHeight = boxHeight;
            } else {
                elementWidth = boxWidth;
                // A horizontal array puts the index label below the cell, so labelWidth acts as a
                // height here.
                elementHeight = boxHeight + margin + labelWidth;
            }
        } else {
            titleHeight = fontHeight;
            if ((flags & VERTICAL) != 0) {
                boxWidth = Math.max(valueWidth, linkWidth);
                // At least one cell high, even with no values and no links.
                boxHeight = Math.max(1, this.numValues + this.numLinks) * cellHeight;
            } else {
                // With no values and no links this is 0 unless minimumSize widens it.
                boxWidth = this.numValues * valueWidth + this.numLinks * linkWidth;
                boxHeight = cellHeight;
            }
            if (minimumSize != null) {
                boxWidth = Math.max(boxWidth, minimumSize.width);
                boxHeight = Math.max(boxHeight, minimumSize.height);
            }
            elementWidth = boxWidth;
            elementHeight = titleHeight + boxHeight;
        }
        // Must come after the cell sizes, because the field boxes are built from linkWidth,
        // valueWidth, cellHeight and edge.
        configureFields();
    }

    // values drawn as pointer squares: objects that are not embedded
    private boolean isPointerValues() {
        // Never true for arrays. Embedded objects are shown as text rather than as pointer
        // squares.
        return (flags & OBJECTS) != 0 && (flags & EMBEDDED) == 0 && (flags & ARRAY) == 0;
    }

    private void configureFields() {
        fieldsAreaHeight = 0;
        fieldsWidth = 0;
        // Only fieldX is reset here, so hit tests and paintFields find no fields.
        if (fields == null || fields.isEmpty()) {
            fieldX = new int[0];
            return;
        }
        int n = fields.size();
        fieldX = new int[n];
        fieldNameWidth = new int[n];
        fieldWidth = new int[n];
        int x = margin;
        for (int i = 0; i < n; i++) {
            FieldInfo f = (FieldInfo) fields.get(i);
            fieldNameWidth[i] = metrics.stringWidth(f.getName()) + margin / 2;
            int box;
            // An object field with no text only gets a pointer square, one link cell wide.
            if (f.getType() == 1 && f.getText() == null) {
                box = linkWidth;
            } else {
                String text = f.getText() == null ? "" : f.getText();
                // Text counts for at most twice valueWidth, and longer text is chopped when
                // painted. The box is never narrower than a link cell.
                box = Math.max(linkWidth, Math.min(metrics.stringWidth(text), valueWidth * 2) + 2 * edge + 2);
            }
            fieldX[i] = x;
            fieldWidth[i] = fieldNameWidth[i] + box;
            // A margin separates the fields. fieldsWidth below includes the trailing one.
            x += fieldWidth[i] + margin;
        }
        fieldsWidth = x;
        // One row of cells, which paintFields starts at margin / 2, plus a margin.
        fieldsAreaHeight = cellHeight + margin;
    }

    public int getMargin() {
        return margin;
    }

    public int getEdge() {
        return edge;
    }

    public int getThinEdge() {
        return thinEdge;
    }

    public int getFontHeight() {
        return fontHeight;
    }

    public int getSquareSpace() {
        return squareSpace;
    }

    public int getArrowHeadWidth() {
        return arrowHeadWidth;
    }

    public int getPointerLen() {
        return pointerLen;
    }

    public int getElementWidth() {
        return elementWidth;
    }

    public int getElementHeight() {
        return elementHeight;
    }

    public int getFieldsAreaHeight() {
        return fieldsAreaHeight;
    }

    public int getFieldsWidth() {
        return fieldsWidth;
    }

    /** The y of the pointer squares of the displayed fields. */
    public double getFieldArrowYPos() {
        // The vertical middle of the field row, which starts at margin / 2.
        return margin / 2 + cellHeight / 2.0;
    }

    /** The node box inside the slot of a node (below its title). */
    public Rectangle getNodeRect(Rectangle slot) {
        // titleHeight is 0 for arrays and the font height for nodes, so an array cell starts at
        // the slot's top.
        return new Rectangle(slot.x, slot.y + titleHeight, boxWidth, boxHeight);
    }

    // the value cell of an array element inside its slot
    private Rectangle getCellRect(Rectangle slot) {
        if ((flags & VERTICAL) != 0) {
            return new Rectangle(slot.x + labelWidth + margin, slot.y, boxWidth, boxHeight);
        }
        return new Rectangle(slot.x, slot.y, boxWidth, boxHeight);
    }

    // cell i of a node box: the values first, then the links
    private Rectangle getNodeCell(Rectangle box, int i) {
        boolean vertical = (flags & VERTICAL) != 0;
        if (vertical) {
            return new Rectangle(box.x, box.y + i * cellHeight, box.width, cellHeight);
        }
        // Value cells come first at valueWidth each, then link cells at linkWidth. For example,
        // with 2 values, valueWidth 40 and linkWidth 20, cell 3 (link 1) starts at x + 100.
        int x = box.x + (i < numValues ? i * valueWidth : numValues * valueWidth + (i - numValues) * linkWidth);
        int w = i < numValues ? valueWidth : linkWidth;
        // A single cell takes the whole box, so a box widened by minimumSize has no empty strip.
        if (numValues + numLinks == 1) {
            w = box.width;
        }
        return new Rectangle(x, box.y, w, box.height);
    }

    /**
     * Returns the point an arrow for link <tt>link</tt> of the node in
     * <tt>slot</tt> starts from: the center of its cell, or the right or
     * bottom edge of the box if links have no cells.
     */
    public Point2D.Double getLinkSource(Rectangle slot, int link) {
        Rectangle box = getNodeRect(slot);
        if (numLinks == 0) {
            if ((flags & VERTICAL) != 0) {
                return new Point2D.Double(box.getCenterX(), box.getMaxY());
            }
            return new Point2D.Double(box.getMaxX(), box.getCenterY());
        }
        // A link index past the last link cell is clamped to the last cell.
        Rectangle c = getNodeCell(box, numValues + Math.min(link, numLinks - 1));
        return new Point2D.Double(c.getCenterX(), c.getCenterY());
    }

    /** Returns the point an arrow for value <tt>i</tt> (a pointer value) starts from. */
    public Point2D.Double getValueSource(Rectangle slot, int i) {
        Rectangle c = getNodeCell(getNodeRect(slot), i);
        return new Point2D.Double(c.getCenterX(), c.getCenterY());
    }

    /** The point under an array element where its index markers point to. */
    public Point getIndexMarkPos(Rectangle b) {
        Rectangle c = getCellRect(b);
        // The point lies margin / 2 below the slot, centered on the cell.
        return new Point((int) c.getCenterX(), b.y + b.height + margin / 2);
    }

    // ------------------------------------------------------------ hit tests

    /**
     * Returns the value cell of the node in <tt>slot</tt> that contains
     * (x, y), -1 for the rest of the node, or -2 if the point is outside.
     */
    public int getItemContainingPoint(Rectangle slot, boolean[] valueNulls, int x, int y) {
        Rectangle box = getNodeRect(slot);
        // -2 means outside the box. -1 means a link cell or space left over from minimumSize.
        if (!box.contains(x, y)) {
            return -2;
        }
        for (int i = 0; i < numValues; i++) {
            if (getNodeCell(box, i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Returns 0 if the cell of the array element in <tt>slot</tt> contains (x, y), else -2. */
    public int getItemContainingPoint(Rectangle slot, boolean isNull, int x, int y) {
        return getCellRect(slot).contains(x, y) ? 0 : -2;
    }

    /** Returns the displayed field at (x, y), or -1. */
    public int getFieldContainingPoint(int x, int y) {
        // This y band is the same field row that paintFields draws.
        if (fields == null || y < margin / 2 || y > margin / 2 + cellHeight) {
            return -1;
        }
        for (int i = 0; i < fieldX.length; i++) {
            // The name and the box count. The margin between fields does not.
            if (x >= fieldX[i] && x < fieldX[i] + fieldWidth[i]) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------ painting

    private void fillBox(Graphics2D g, Rectangle r, Color fill, Color border, int width) {
        // Rounded shapes are used for nodes only; array cells stay rectangles. An arc equal to the
        // height makes the ends semicircles.
        if ((flags & ROUND) != 0 && (flags & ARRAY) == 0) {
            RoundRectangle2D shape = new RoundRectangle2D.Double(r.x, r.y, r.width, r.height,
                                                                 r.height, r.height);
            if (fill != null) {
                g.setColor(fill);
                g.fill(shape);
            }
            // The caller's stroke is restored so later drawing is not thickened.
            Stroke s = g.getStroke();
            g.setStroke(new BasicStroke(width));
            g.setColor(border);
            g.draw(shape);
            g.setStroke(s);
            return;
        }
        if (fill != null) {
            g.setColor(fill);
            g.fillRect(r.x, r.y, r.width, r.height);
        }
        g.setColor(border);
        PaintUtil.drawRect(g, r.x, r.y, r.width, r.height, width);
    }

    private void drawNullMark(Graphics2D g, Rectangle r) {
        Stroke s = g.getStroke();
        g.setStroke(new BasicStroke(Math.max(1, thinEdge)));
        g.setColor(Color.BLACK);
        // Diagonal from lower left to upper right, inset by edge.
        g.draw(new Line2D.Double(r.x + edge, r.getMaxY() - edge, r.getMaxX() - edge, r.y + edge));
        g.setStroke(s);
    }

    private void drawCenteredText(Graphics2D g, String text, Rectangle r, Color color) {
        if (text == null) {
            return;
        }
        // The cell width less both edges and 2 px. Longer text is chopped to fit.
        int room = r.width - 2 * edge - 2;
        if (metrics.stringWidth(text) > room) {
            text = Util.chopText(text, g, room);
        }
        g.setColor(color);
        // The baseline puts the font's line height in the vertical middle of the cell.
        g.drawString(text, r.x + (r.width - metrics.stringWidth(text)) / 2,
                     r.y + (r.height - fontHeight) / 2 + metrics.getAscent());
    }

    /**
     * Paints an array element.
     *
     * @param b           the element's slot.
     * @param indexLabel  the element's index.
     * @param indexItems  the index markers of the element (vertical arrays), or null.
     */
    public void paintElement(Graphics2D g, Rectangle b, Color bgCol, Color objCol, Color selCol,
                             boolean addSelection, boolean selected, boolean isNull, String text,
                             Color textCol, String title, String indexLabel, List indexItems, int style) {
        Rectangle cell = getCellRect(b);
        fillBox(g, cell, (flags & OBJECTS) != 0 ? objCol : bgCol, Color.BLACK, thinEdge);
        if (isNull) {
            drawNullMark(g, cell);
        } else {
            drawCenteredText(g, text, cell, textCol);
        }
        if (selected || addSelection) {
            paintSelectedNodeBorder(g, b, selCol);
        }
        if (indexLabel != null) {
            g.setColor(Color.GRAY);
            if ((flags & VERTICAL) != 0) {
                // Vertical arrays right-align the index in the labelWidth column left of the cell.
                g.drawString(indexLabel, b.x + labelWidth - metrics.stringWidth(indexLabel),
                             cell.y + (cell.height - fontHeight) / 2 + metrics.getAscent());
            } else {
                // Horizontal arrays center the index just below the cell.
                g.drawString(indexLabel, (int) cell.getCenterX() - metrics.stringWidth(indexLabel) / 2,
                             cell.y + cell.height + metrics.getAscent());
            }
        }
        if (indexItems != null && (flags & VERTICAL) != 0) {
            int x = (int) cell.getMaxX() + margin;
            int y = (int) cell.getCenterY();
            g.setColor(Color.BLACK);
            // The arrow is drawn from the far end back toward the cell. The markers follow to its
            // right.
            PaintUtil.drawArrow(g, x + pointerLen, y, x, y, 1, Math.max(3, pointerLen / 3));
            int tx = x + pointerLen + 2;
            for (Iterator it = indexItems.iterator(); it.hasNext();) {
                IndexItem item = (IndexItem) it.next();
                // Index items flagged as previous are drawn in gray.
                g.setColor(item.isPrevious() ? Color.GRAY : Color.BLACK);
                g.drawString(item.getExpression(), tx, y - fontHeight / 2 + metrics.getAscent());
                tx += metrics.stringWidth(item.getExpression()) + margin;
            }
        }
    }

    /**
     * Paints a node: its title, its value cells and its link cells.
     *
     * @param slot          the node's slot (title and box).
     * @param valueColors   colors of the value texts.
     */
    public void paintElement(Graphics2D g, Rectangle slot, Color background, Color[] objectColors,
                             Color selCol, boolean addSelection, boolean[] valueSelected,
                             boolean[] valueNulls, String[] valueTexts, Color[] valueColors,
                             boolean[] linkNulls, String title, String typeName, int style) {
        Rectangle box = getNodeRect(slot);
        fillBox(g, box, background, Color.BLACK, edge);
        for (int i = 0; i < numValues; i++) {
            Rectangle c = getNodeCell(box, i);
            // The object color fills inside the border and is skipped for rounded shapes. Missing
            // color entries leave the node background.
            if ((flags & OBJECTS) != 0 && objectColors != null && objectColors.length > i
                && (flags & ROUND) == 0) {
                g.setColor(objectColors[i]);
                g.fillRect(c.x + edge, c.y + edge, c.width - 2 * edge, c.height - 2 * edge);
            }
            // A separator goes before every cell but the first.
            if (i > 0 && (flags & ROUND) == 0) {
                g.setColor(Color.BLACK);
                g.fillRect(c.x, c.y, (flags & VERTICAL) != 0 ? c.width : thinEdge,
                           (flags & VERTICAL) != 0 ? thinEdge : c.height);
            }
            // A null valueNulls means no value is null. When a value is drawn as text, valueTexts,
            // and any valueColors given, need an entry for each value.
            if (valueNulls != null && valueNulls[i]) {
                drawNullMark(g, c);
            } else if (isPointerValues()) {
                paintSquare(g, background, c.getCenterX(), c.getCenterY(), false);
            } else {
                drawCenteredText(g, valueTexts[i], c, valueColors == null ? Color.BLACK : valueColors[i]);
            }
            if (valueSelected != null && valueSelected[i]) {
                g.setColor(selCol);
                PaintUtil.drawRect(g, c.x, c.y, c.width, c.height, edge);
            }
        }
        for (int i = 0; i < numLinks; i++) {
            Rectangle c = getNodeCell(box, numValues + i);
            g.setColor(Color.BLACK);
            // Every link cell gets a separator, even when it is the first cell of the box.
            g.fillRect(c.x, c.y, (flags & VERTICAL) != 0 ? c.width : thinEdge,
                       (flags & VERTICAL) != 0 ? thinEdge : c.height);
            // Link entries missing from linkNulls count as non-null.
            boolean isNull = linkNulls != null && i < linkNulls.length && linkNulls[i];
            paintSquare(g, background, c.getCenterX(), c.getCenterY(), isNull);
            if (linkLabels != null && i < linkLabels.length && linkLabels[i] != null) {
                g.setColor(Color.GRAY);
                g.drawString(linkLabels[i], c.x + edge, c.y + metrics.getAscent());
            }
        }
        if (addSelection) {
            g.setColor(selCol);
            PaintUtil.drawRect(g, box.x - edge, box.y - edge, box.width + 2 * edge, box.height + 2 * edge, edge);
        }
        if (title != null && title.length() > 0) {
            g.setColor(Color.GRAY);
            // Chopped only when wider than the slot plus two margins, so a title may reach a
            // margin past each side of the slot.
            String t = metrics.stringWidth(title) > slot.width + 2 * margin
                ? Util.chopText(title, g, slot.width + 2 * margin) : title;
            g.drawString(t, box.x + (box.width - metrics.stringWidth(t)) / 2, slot.y + metrics.getAscent());
        }
    }

    /** Paints a thick border around an element. */
    public void paintSelectedNodeBorder(Graphics2D g, Rectangle b, Color color) {
        Rectangle c = (flags & ARRAY) != 0 ? getCellRect(b) : getNodeRect(b);
        g.setColor(color);
        // The border is twice edge wide and extends one edge outside the cell or box.
        PaintUtil.drawRect(g, c.x - edge, c.y - edge, c.width + 2 * edge, c.height + 2 * edge, 2 * edge);
    }

    /**
     * Paints the square that an arrow starts from, centered at (x, y); a
     * null pointer is crossed out.
     */
    public void paintSquare(Graphics2D g, Color background, double x, double y, boolean isNull) {
        // Half the square space, less an edge. For example, squareSpace 14 and edge 2 give r 5 and
        // a 10 px square.
        double r = squareSpace / 2.0 - edge;
        Rectangle2D sq = new Rectangle2D.Double(x - r, y - r, 2 * r, 2 * r);
        g.setColor(background);
        g.fill(sq);
        g.setColor(Color.BLACK);
        Stroke s = g.getStroke();
        g.setStroke(new BasicStroke(Math.max(1, thinEdge)));
        g.draw(sq);
        if (isNull) {
            g.draw(new Line2D.Double(sq.getX(), sq.getMaxY(), sq.getMaxX(), sq.getY()));
        } else {
            // The dot is at least 2 px across. For example, r 5 gives 2.5.
            double d = Math.max(2, r / 2);
            g.fill(new Ellipse2D.Double(x - d / 2, y - d / 2, d, d));
        }
        g.setStroke(s);
    }

    /**
     * Paints the displayed fields: each name followed by its value or by a
     * pointer square.
     *
     * @return  the x of each field's pointer square (where its arrow starts).
     */
    public double[] paintFields(Graphics2D g, List fieldsData, Color objCol, Color bgCol,
                                int selectedIndex, Color selCol) {
        double[] xs = new double[fieldsData.size()];
        int y = margin / 2;
        // Stops at the shorter of fieldsData and the configured fields. Entries of xs beyond that
        // stay 0.
        for (int i = 0; i < fieldsData.size() && i < fieldX.length; i++) {
            FieldInfo f = (FieldInfo) fieldsData.get(i);
            g.setColor(f.getType() == 3 ? Color.RED : Color.BLACK);
            g.drawString(f.getName(), fieldX[i], y + (cellHeight - fontHeight) / 2 + metrics.getAscent());
            Rectangle box = new Rectangle(fieldX[i] + fieldNameWidth[i], y,
                                          fieldWidth[i] - fieldNameWidth[i], cellHeight);
            fillBox(g, box, f.getType() == 1 ? objCol : bgCol, Color.BLACK, thinEdge);
            xs[i] = box.getCenterX();
            // The same test configureFields used, so the square sits in the one-link-wide box
            // sized for it.
            if (f.getText() == null && f.getType() == 1) {
                paintSquare(g, objCol, box.getCenterX(), box.getCenterY(), f.isNull());
            } else {
                drawCenteredText(g, f.getText(), box, f.getType() == 3 ? Color.RED : Color.BLACK);
            }
            if (i == selectedIndex) {
                g.setColor(selCol);
                PaintUtil.drawRect(g, box.x - edge, box.y - edge, box.width + 2 * edge,
                                   box.height + 2 * edge, edge);
            }
        }
        return xs;
    }

    /** Sets the cells of the bucket array painted by paintArray. */
    public void setArrayCells(Rectangle[] cells) {
        arrayCells = cells;
    }

    /** Paints the cells set by setArrayCells, selecting cell <tt>selectedIndex</tt>. */
    public void paintArray(Graphics2D g, Color bgCol, Color objCol, int selectedIndex, Color selCol) {
        // Nothing is painted until setArrayCells has been called.
        if (arrayCells == null) {
            return;
        }
        for (int i = 0; i < arrayCells.length; i++) {
            fillBox(g, arrayCells[i], objCol, Color.BLACK, thinEdge);
            if (i == selectedIndex) {
                g.setColor(selCol);
                PaintUtil.drawRect(g, arrayCells[i].x, arrayCells[i].y, arrayCells[i].width,
                                   arrayCells[i].height, edge);
            }
        }
    }

    /**
     * Paints one bucket of a hash table: its cell, its index in
     * <tt>labelSize</tt> and, in <tt>bucketDim</tt>, a pointer square that is
     * crossed out for an empty bucket.
     *
     * @param vectorFlag  true if the bucket holds entries.
     */
    public void paintHashArrayElement(Graphics2D g, Rectangle rect, Color bgCol, Color selCol,
                                      boolean vectorFlag, boolean addSelection, String indexText,
                                      Rectangle labelSize, Rectangle bucketDim) {
        fillBox(g, rect, bgCol, Color.BLACK, thinEdge);
        if (indexText != null && labelSize != null) {
            g.setColor(Color.GRAY);
            g.drawString(indexText, labelSize.x + (labelSize.width - metrics.stringWidth(indexText)) / 2,
                         labelSize.y + metrics.getAscent());
        }
        Rectangle sq = bucketDim != null ? bucketDim : rect;
        // The square is crossed out when the bucket holds no entries. Without bucketDim it is
        // centered in the cell.
        paintSquare(g, bgCol, sq.getCenterX(), sq.getCenterY(), !vectorFlag);
        if (addSelection) {
            g.setColor(selCol);
            PaintUtil.drawRect(g, rect.x - edge, rect.y - edge, rect.width + 2 * edge, rect.height + 2 * edge, edge);
        }
    }
}
