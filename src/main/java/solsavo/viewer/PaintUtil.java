package solsavo.viewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Drawing helpers shared by the viewers: arrows, thick rectangles and the
 * index markers under an array.
 */
public class PaintUtil {

    /** Turns on antialiasing for shapes and text. */
    public static void prepareGraphics(Graphics2D g) {
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // STROKE_PURE keeps strokes at their exact geometry instead of snapping them to pixels.
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /**
     * Draws the outline of a rectangle with lines <tt>thickness</tt> pixels
     * wide, inside the rectangle.
     */
    public static void drawRect(Graphics g, int x, int y, int width, int height, int thickness) {
        // Stops before the nested rectangles meet; width 5, height 20, thickness 4 draws only i =
        // 0, 1, 2.
        for (int i = 0; i < thickness && 2 * i < width && 2 * i < height; i++) {
            // The -1 is needed because drawRect covers width + 1 pixels.
            g.drawRect(x + i, y + i, width - 2 * i - 1, height - 2 * i - 1);
        }
    }

    /**
     * Draws a line from (x1, y1) to (x2, y2), <tt>edge</tt> pixels wide,
     * ending in a filled arrow head <tt>headWidth</tt> pixels wide.
     */
    public static void drawArrow(Graphics2D g, double x1, double y1, double x2, double y2,
                                 int edge, int headWidth) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double len = Math.sqrt(dx * dx + dy * dy);
        // A zero-length arrow has no direction, and dividing by len would give NaN.
        if (len < 1e-9) {
            return;
        }
        dx /= len;
        dy /= len;
        // The head is 1.5 times as long as it is wide (width 6 gives 9), but never longer than the
        // whole arrow.
        double headLen = Math.min(len, headWidth * 1.5);
        Stroke saved = g.getStroke();
        g.setStroke(new BasicStroke(Math.max(1, edge), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        // The shaft ends 80% into the head, so its butt end is covered by the head and does not
        // poke past the tip.
        g.draw(new Line2D.Double(x1, y1, x2 - dx * headLen * 0.8, y2 - dy * headLen * 0.8));
        g.setStroke(saved);
        GeneralPath head = new GeneralPath();
        head.moveTo((float) x2, (float) y2);
        // (dy, -dx) is perpendicular to the arrow; the two base corners lie half the head width on
        // either side.
        head.lineTo((float) (x2 - dx * headLen + dy * headWidth / 2.0),
                    (float) (y2 - dy * headLen - dx * headWidth / 2.0));
        head.lineTo((float) (x2 - dx * headLen - dy * headWidth / 2.0),
                    (float) (y2 - dy * headLen + dx * headWidth / 2.0));
        head.closePath();
        g.fill(head);
    }

    /**
     * Draws the index markers of an array laid out from left to right: a
     * small arrow pointing up at each marked element, with the names of the
     * index expressions below it. An index outside the shown elements is
     * drawn at the left or right end, pointing outwards.
     *
     * @param indexX     x of the marker position of each shown element.
     * @param y          y of the arrow tips.
     * @param left       left end of the elements.
     * @param right      right end of the elements.
     * @param pointerLen length of a marker arrow.
     * @param indexes    the IndexItems.
     * @param offset     the index of the first shown element.
     */
    public static void paintHorizontalIndexes(Graphics2D g, int[] indexX, int y, int left, int right,
                                              int pointerLen, List indexes, long offset) {
        if (indexes == null || indexes.isEmpty()) {
            return;
        }
        FontMetrics fm = g.getFontMetrics();
        int head = Math.max(3, pointerLen / 3);
        // items per position: the shown elements, then left and right of them
        List[] slots = new List[indexX.length + 2];
        for (Iterator it = indexes.iterator(); it.hasNext();) {
            IndexItem item = (IndexItem) it.next();
            long i = item.getIndex() - offset;
            // With offset 10 and 5 shown elements, index 12 goes to slot 2, index 8 to slot 5 and
            // index 15 to slot 6.
            int slot = i < 0 ? indexX.length : i >= indexX.length ? indexX.length + 1 : (int) i;
            if (slots[slot] == null) {
                slots[slot] = new ArrayList();
            }
            slots[slot].add(item);
        }
        Color saved = g.getColor();
        for (int s = 0; s < slots.length; s++) {
            if (slots[s] == null) {
                continue;
            }
            // The names of one slot are stacked below the marker, one font line each, in list
            // order.
            int textY = y + pointerLen + fm.getAscent();
            int x;
            if (s < indexX.length) {
                x = indexX[s];
                drawArrow(g, x, y + pointerLen, x, y, 1, head);
            } else if (s == indexX.length) {
                x = left - pointerLen;
                // Out-of-range markers point sideways from half the height of a normal marker.
                drawArrow(g, left, y + pointerLen / 2.0, left - pointerLen, y + pointerLen / 2.0, 1, head);
            } else {
                x = right + pointerLen;
                drawArrow(g, right, y + pointerLen / 2.0, right + pointerLen, y + pointerLen / 2.0, 1, head);
            }
            for (Iterator it = slots[s].iterator(); it.hasNext();) {
                IndexItem item = (IndexItem) it.next();
                String text = item.getExpression();
                // Previous index values are drawn in gray; the others use the caller's color.
                g.setColor(item.isPrevious() ? Color.GRAY : saved);
                g.drawString(text, x - fm.stringWidth(text) / 2, textY);
                textY += fm.getHeight();
            }
            g.setColor(saved);
        }
    }
}
