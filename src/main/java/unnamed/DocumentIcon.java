/*
 * Paints one chevron-shaped icon, or two overlapping ones when stacked, sized from the smaller of
 * width and height and centred in the area. Each chevron is filled with a cached gradient and then
 * outlined in black.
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

public class DocumentIcon extends AutosizedIcon {
    /**
     * Gradient and the size it was built for, shared by all instances and keyed only by size; -1
     * forces a build on the first paint, and a later paint at the same size reuses the gradient
     * with the dx and dy of the call that built it.
     */
    private static Paint fillPaint;
    private static int cachedSize = -1;
    private boolean stacked;

    public DocumentIcon(boolean stacked) {
        this.stacked = stacked;
    }

    private static void updateCache(int size, Paint paint) {
        DocumentIcon.cachedSize = size;
        DocumentIcon.fillPaint = paint;
    }

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        int effectiveSize = Math.min(width, height);
        if (effectiveSize < 3) {
            return;
        }
        int lineWidth = Drawing.getLineWidth(effectiveSize);
        float lineOffset = (float) lineWidth / 2f;
        // Worked example for a 16-pixel area with line width 1: bodyHeight is (16 - 18 / 5) / 2 =
        // 6, thickness (30 + 3) / 7 = 4, dx is 3 unstacked or 1 stacked, and dy is 2.
        int bodyHeight = effectiveSize - (effectiveSize + 2) / 5;
        bodyHeight /= 2;
        int thickness = (bodyHeight * 5 + 3) / 7;
        // Shrinks the thickness when two chevrons side by side would be wider than the available
        // size.
        if (bodyHeight + thickness + thickness - lineWidth > effectiveSize) {
            thickness = (effectiveSize - bodyHeight + lineWidth) / 2;
        }
        int dx = (width - (bodyHeight + thickness + (!this.stacked ? 0 : thickness - lineWidth))) / 2;
        int dy = (height - bodyHeight * 2) / 2;
        if (effectiveSize != DocumentIcon.cachedSize) {
            DocumentIcon.updateCache(effectiveSize, new GradientPaint((float) dx + effectiveSize / 5.0f, (float) dy + effectiveSize / 5.0f, Color.getHSBColor(0.555f, 0.4f, 1f), (float) dx + effectiveSize - effectiveSize / 5.0f, (float) dy + effectiveSize - effectiveSize / 5.0f, Color.getHSBColor(0.555f, 0.4f, 0.7f)));
        }
        g.setStroke(new BasicStroke((float) lineWidth, 2, 1));
        int iteration = 0;
        while (iteration < (!this.stacked ? 1 : 2)) {
            GeneralPath path = new GeneralPath();
            path.moveTo((float) dx + lineOffset, (float) dy + lineOffset);
            path.lineTo((float) dx + (float) thickness - lineOffset, (float) dy + lineOffset);
            path.lineTo((float) dx + (float) thickness + (float) bodyHeight - lineOffset, (float) dy + (float) bodyHeight);
            path.lineTo((float) dx + (float) thickness - lineOffset, (float) dy + (float) bodyHeight + (float) bodyHeight - lineOffset);
            path.lineTo((float) dx + lineOffset, (float) dy + (float) bodyHeight + (float) bodyHeight - lineOffset);
            path.lineTo((float) dx + (float) bodyHeight, (float) dy + (float) bodyHeight);
            Paint fillPaint = DocumentIcon.fillPaint;
            g.setPaint(fillPaint);
            // fill closes the outline implicitly; closePath is added only afterwards so the black
            // stroke also draws the final edge.
            g.fill(path);
            g.setColor(Color.BLACK);
            path.closePath();
            g.draw(path);
            // Shifts the second chevron right by thickness minus one line width, so the two
            // outlines share an edge.
            dx += thickness - lineWidth;
            ++iteration;
        }
    }
}
