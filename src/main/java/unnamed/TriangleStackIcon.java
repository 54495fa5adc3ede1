/*
 * Paints a row of outlined, gradient-filled triangles sized to the icon. A positive count draws
 * that many triangles spaced by step, all pointing the same way. A count of zero draws a fixed
 * pair whose second triangle is mirrored and shifted, so the two point toward each other.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class TriangleStackIcon extends AutosizedIcon {
    private boolean mirrored;
    private int count;

    public TriangleStackIcon(boolean flipped, int count) {
        // Flipping only applies to a positive count; with a count of zero, the pair sets its own
        // directions.
        this.mirrored = (count == 0) ? false : flipped;
        this.count = count;
    }

    @Override
    public void paintImage(Toolkit tk, Graphics2D g2, int w, int h) {
        int size = Math.min(w, h);
        if (size < 16) {
            return;
        }
        int lineSize = Drawing.getLineWidth(size);
        float offset = lineSize / 2f;
        // For example, size 32 gives len = (96 + 5) / 10 = 10; each triangle is len wide and 2 *
        // len tall.
        int len = (size * 3 + 5) / 10;
        int top = (h - (2 * len + lineSize)) / 2;
        int step = (size - (len + lineSize)) / 3;
        // Centers the row: its width is one triangle plus the line width, plus the spacing added
        // by the others.
        int start = (count == 0) ?
                ((w - (2 * (len + lineSize) + step / 2)) / 2) :
                ((w - (len + lineSize + step * (count - 1))) / 2);

        Color light = Color.getHSBColor(0.625f, 0.4f, 0.92f); //top left
        Color dark = Color.getHSBColor(0.625f, 0.4f, 0.74f); //bottom right

        int n = (count == 0) ? 2 : count;
        for (int i = 0; i < n; i++) {
            GeneralPath path = new GeneralPath();
            boolean mirror = (count == 0) && (i == 1);
            float x = start + offset;
            x += mirror ? ((step / 2) * i) : ((step) * i);
            if (mirror) {
                x += len;
            }
            boolean flip = mirrored || mirror;
            float x1 = flip ? x + len : x;
            float x2 = flip ? x : x + len;

            // The vertical edge runs along x1, and the point sits at x2, halfway down.
            path.moveTo(x1, top + offset);
            path.lineTo(x2, top + offset + len);
            path.lineTo(x1, top + offset + 2 * len);

            g2.setPaint(new GradientPaint(
                    x + size / 8f, top + size / 8f, light,
                    x + len - size / 8f, top + 2 * len - size / 8f, dark));
            g2.fill(path);

            // The outline is stroked after filling so it sits on top, and closePath adds the
            // vertical edge to the drawn outline.
            g2.setStroke(new BasicStroke(lineSize, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
            g2.setColor(Color.BLACK);
            path.closePath();
            g2.draw(path);
        }
    }
}
