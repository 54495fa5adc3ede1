/*
 * Paints a right triangle, filled with a fixed blue and outlined in black, inside an icon set up
 * at three quarters of the requested size.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class BracketIcon extends AutosizedIcon {
    public BracketIcon() {
    }

    @Override
    public void setup(int width, int height) {
        // (n*3+2)/4 rounds three quarters to the nearest whole: 16 becomes 12 and 10 becomes 8.
        super.setup((width * 3 + 2) / 4, (height * 3 + 2) / 4);
    }

    private static Color fillColor = new Color(81, 81, 255);

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        if (size < 4) {
            return;
        }

        int x = (width - size) / 2;
        int y = (height - size) / 2;
        int lineWidth = Drawing.getLineWidth(size);
        // Inset by half the line width, so the stroke stays inside the square.
        float half = (float)lineWidth / 2.0F;
        GeneralPath path = new GeneralPath();
        path.moveTo((float)x + half, (float)y + half);
        path.lineTo((float)x + half, (float)y + (float)size - half);
        path.lineTo((float)x + (float)size - half, (float)y + (float)size - half);
        g.setColor(fillColor);
        g.fill(path);
        // Cap 2 and join 0 are BasicStroke's square cap and miter join, with miter limit 1.5. The
        // fill before closePath still covers the triangle, because filling closes the shape
        // implicitly, but the outline needs the explicit close to draw the third edge.
        g.setStroke(new BasicStroke((float)lineWidth, 2, 0, 1.5F));
        g.setColor(Color.BLACK);
        path.closePath();
        g.draw(path);
    }
}
