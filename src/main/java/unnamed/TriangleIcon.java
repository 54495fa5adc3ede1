/*
 * Draws a downward-pointing triangle scaled to three quarters of the area it is given. paintImage
 * fills the triangle in gray, then outlines it in black using a line width that Drawing picks from
 * the smaller side. The inverted flag shrinks the triangle and moves it from the centre to the
 * bottom-right corner.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * An icon that draws a downward-pointing triangle.
 */
public class TriangleIcon extends AutosizedIcon {
    private boolean inverted;

    public TriangleIcon(boolean inverted) {
        super();
        this.inverted = inverted;
    }

    public void setup(int width, int height) {
        // Three quarters of each side, rounded to nearest. Example: width 20 gives (60+2)/4 = 15.
        super.setup((3 * width + 2) / 4, (3 * height + 2) / 4);
    }

    public void paintImage(Toolkit toolkit, Graphics2D g2,
            int width, int height) {
        int min = Math.min(width, height);
        // Nothing is drawn when either side is under 4 pixels.
        if (min < 4) return;

        int lineWidth = Drawing.getLineWidth(min);
        float halfLine = lineWidth / 2.0f;

        int size;
        int x, y;

        // x is derived from the width, y from the height.
        if (inverted) {
            // The triangle is sized from two thirds of the smaller side. Example: min 12 with line
            // width 1 gives 25/3 = 8, then (8-1)/2 = 3, so x = width-7 and y = height-4.
            size = (2 * min + 1) / 3;
            if (size < 1) size = 1;
            size = (size - lineWidth) / 2;
            x = width - size * 2 - lineWidth;
            y = height - size - lineWidth;
        } else {
            // Example: min 12 with line width 1 gives size 5, so the base spans 10 pixels and is
            // centred.
            size = (min - lineWidth) / 2;
            x = (width - size * 2 - lineWidth) / 2;
            y = (height - size - lineWidth) / 2;
        }

        GeneralPath arrow = new GeneralPath();
        arrow.moveTo(x + halfLine, y + halfLine);
        arrow.lineTo(x + halfLine + 2 * size, y + halfLine);
        arrow.lineTo(x + halfLine + size, y + halfLine + size);

        g2.setColor(Color.GRAY);
        g2.fill(arrow);

        g2.setStroke(new BasicStroke(lineWidth,
                BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g2.setColor(Color.BLACK);
        // The path is closed only now so that the outline draws the third edge, while fill already
        // treats the open path as closed.
        arrow.closePath();
        g2.draw(arrow);
    }
}
