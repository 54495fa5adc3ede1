/*
 * Paints a page-shaped icon scaled to the smaller of the given width and height. It computes
 * integer proportions from that size and builds an outline from 14 corner points. The outline is
 * filled with a white-to-grey gradient kept in static fields. A darker lower piece with horizontal
 * stripes is then drawn beneath it, and both shapes get black outlines.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PageIcon3 extends AutosizedIcon {
    private static void cacheFill(int size, Paint fill) {
        cachedSize = size;
        fillPaint = fill;
    }

    /**
     * Starts at -1, which no drawn size can equal, so the first paint always builds the gradient.
     */
    private static int cachedSize = -1;
    private static Paint fillPaint = null;

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        // make the page take up seven-eighths of the area
        int size = Math.min(width, height);
        // Nothing is drawn below 3 pixels.
        if (size < 3) {
            return;
        }
        int strokeWidth = Drawing.getLineWidth(size);
        float strokeOffset = (float)strokeWidth / 2;

        // Rounds seven-eighths of size to the nearest integer: size 16 gives page 14.
        int page = (7 * size + 4) / 8;

        // calculate page shape
        int corner = (3 * page + 4) / 16;
        // Each proportion of page is rounded on its own. For page 14 this gives corner 2, corner2
        // 1, edge10 3 and edge16 6.
        int corner2 = ( page + 8) / 16;
        int edge10 = (4 * page + 4) / 16;
        int edge16 = (7 * page + 8) / 16;
        // Shrinks edge16 so the parts add up to exactly page, keeping width16 no wider than page.
        if (corner + 2 * corner2 + edge10 + edge16 > page) { // rounding errors can lead to this
            edge16 = page - corner - 2 * corner2 - edge10;
        }
        // For page 14, width16 = 2+2+3+6 = 13, opposite 5 and bottomEdge 2. With width and height
        // 16, x0 = 1 and y0 = 0, which centres the shape horizontally.
        int width16 = corner + 2 * corner2 + edge10 + edge16;
        int opposite = (4 * edge16 + 2) / 5;
        int x0 = (width - width16) / 2, y0 = (height - size) / 2;
        int bottomEdge = (4 * edge10 + 2) / 5;

        // corner points
        float[] x = new float[14], y = new float[14];
        // Points run clockwise from the left end of the top edge. They are shifted right and down
        // by half the stroke width so a stroke centred on the outline starts at x0, y0.
        x[0] = x0 + strokeOffset; y[0] = y0 + corner2 + strokeOffset;
        x[1] = x[0] + corner; y[1] = y[0];
        x[2] = x[1] + corner2; y[2] = y[1];
        x[3] = x[2] + corner2; y[3] = y[2] - corner2;
        x[4] = x[3] + edge10; y[4] = y[3];
        x[5] = x[4] + edge16; y[5] = y[4] + opposite;
        x[6] = x[4]; y[6] = y[0] + corner;
        x[7] = x[6] - corner2; y[7] = y[6] + corner2;
        x[8] = x[7]; y[8] = y[7] + bottomEdge;
        x[9] = x[3]; y[9] = y[8];
        x[10] = x[9]; y[10] = y[7];
        x[11] = x[2]; y[11] = y[6];
        x[12] = x[1]; y[12] = y[11];
        x[13] = x[0]; y[13] = y[12];
        
        GeneralPath pagePath = new GeneralPath();
        pagePath.moveTo(x[0], y[0]);
        // The top-left and bottom-left segments are quadratic curves that bow by a quarter of
        // corner.
        pagePath.quadTo((x[0] + x[1]) / 2, y[0] - (float)corner / 4, x[1], y[1]);
        for (int i = 2; i < 5; i++) {
            pagePath.lineTo(x[i], y[i]);
        }
        // The right side is two curves meeting at point 5, their control points pushed outward by
        // a sixth of opposite and edge16.
        pagePath.quadTo((x[4] + x[5]) / 2 + (float)opposite / 6, (y[4] + y[5]) / 2 - (float)edge16 / 6, x[5], y[5]);
        pagePath.quadTo((x[5] + x[6]) / 2 + (float)(opposite - corner - corner2) / 6, (y[5] + y[6]) / 2 - (float)edge16 / 6, x[6], y[6]);
        for (int i = 7; i < 13; i++) {
            pagePath.lineTo(x[i], y[i]);
        }
        pagePath.quadTo((x[12] + x[13]) / 2, y[12] + (float)corner / 4, x[13], y[13]);
        // Rebuilt only when size changes. Being static, it is shared by every instance. It runs
        // from white near the top-left to grey at 70% brightness.
        if (size != cachedSize) {
            GradientPaint gradient = new GradientPaint(x0 + (float)size / 8, y0 + (float)size / 8, Color.getHSBColor(0.0f, 0.0f, 1.0f), x0 + width16 - (float)size / 8, y0 + opposite, Color.getHSBColor(0.0f, 0.0f, 0.7f));
            cacheFill(size, gradient);
        }
        g.setPaint(fillPaint);
        // Fill closes the shape implicitly. closePath is called only before the draw, so the
        // outline gains the segment from point 13 back to point 0.
        g.fill(pagePath);
        g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
        g.setColor(Color.BLACK);
        pagePath.closePath();
        g.draw(pagePath);

        // lower piece
        GeneralPath cornerPath = new GeneralPath();
        // The lower piece hangs from points 8 and 9 down to the icon's bottom less half a stroke,
        // with its lower corners rounded by corner2.
        float bottom = y0 + size - strokeOffset;
        cornerPath.moveTo(x[8], y[8]);
        cornerPath.lineTo(x[8] + corner2, y[8] + corner2);
        cornerPath.lineTo(x[8] + corner2, bottom - corner2);
        cornerPath.quadTo(x[8] + corner2, bottom, x[8], bottom);
        cornerPath.lineTo(x[9], bottom);
        cornerPath.quadTo(x[9] - corner2, bottom, x[9] - corner2, bottom - corner2);
        cornerPath.lineTo(x[9] - corner2, y[9] + corner2);
        cornerPath.lineTo(x[9], y[9]);
        g.setColor(new Color(100, 100, 100));
        g.fill(cornerPath);
        // stripes on the lower piece
        int cornerStripeCount = size - (corner + 2 * corner2 + bottomEdge) - 2 * corner2 - 2 * strokeWidth;
        if (cornerStripeCount > 4) {
            int[] stripeCounts = { 4, 3, 5 };
            int stripeWidth = -1, stripeCount = -1;
            int stripeChange = 0;
            int bestRemainder = Integer.MAX_VALUE;
            // Tries 4, 3 and 5 stripes with gaps one narrower than, equal to, or one wider than
            // the stripes, and keeps the smallest leftover; ties keep the earlier try. With 6
            // pixels, 4 stripes fit only at width 0 with gaps of 1 (leftover 3). 3 stripes of
            // width 1 with gaps of 1 leave 1 and win. 5 stripes leave 2.
            for (int i = 0; i < stripeCounts.length; i++) {
                int count = stripeCounts[i];
                for (int change = -1; change < 2; change++) {
                    int variableWidth = (cornerStripeCount - change * (count - 1)) / (2 * count - 1);
                    int remainder = cornerStripeCount - (count * variableWidth + (count - 1) * (variableWidth + change));
                    // The gap width must be positive, but a stripe width of 0 can still be chosen.
                    if (variableWidth + change > 0 && remainder < bestRemainder) {
                        stripeWidth = variableWidth;
                        stripeCount = count;
                        bestRemainder = remainder;
                        stripeChange = change;
                    }
                }
            }
            g.setColor(new Color(70, 70, 70));
            // Starts half the leftover below the top of the space, centring the stripes. The step
            // 2*stripeWidth+stripeChange is one stripe plus one gap.
            int stripeY = y0 + size - cornerStripeCount - corner2 - strokeWidth + bestRemainder / 2;
            for (int i = 0; i < stripeCount; i++) {
                int stripeX = x0 + corner + corner2 + strokeWidth;
                g.fillRect(stripeX, stripeY, corner2 + edge10 - strokeWidth, stripeWidth);
                stripeY += 2 * stripeWidth + stripeChange;
            }
        }
        // final outline
        cornerPath.closePath();
        g.setColor(Color.BLACK);
        g.draw(cornerPath);
    }
}
