/*
 * Paints a square glyph for a StepMode, centred in the area given: three stacked arrows, a corner
 * bar with an arrow, a single arrow, or a curved arrow. The gradient paint is cached in static
 * fields keyed only by square size. Every instance shares it, and it is rebuilt only when a paint
 * call arrives with a different size.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ArrowModeIcon extends AutosizedIcon {
    private static Paint arrowPaint;
    /**
     * -1 can never equal a drawn size, which is at least 3, so the first paint always builds the
     * gradient.
     */
    private static int cachedSize = -1;
    private StepMode mode;

    public ArrowModeIcon(StepMode mode) {
        this.mode = mode;
    }

    private static void cacheGradient(int size, Paint paint) {
        cachedSize = size;
        arrowPaint = paint;
    }

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        int size = Math.min(width, height);
        // Below 3 pixels nothing is drawn and the cache is not touched.
        if (size < 3) {
            return;
        }
        // Centring offsets: a 20x16 area gives size 16, x0 2 and y0 0.
        int x0 = (width - size) / 2;
        int y0 = (height - size) / 2;
        if (size != cachedSize) {
            // The gradient runs from full brightness, a fifth in from the top-left, to 0.7
            // brightness a fifth in from the bottom-right; size 20 puts its ends at x0+4 and
            // x0+16.
            cacheGradient(size, new GradientPaint((float) x0 + (float) size / 5.0F, (float) y0 + (float) size / 5.0F, Color.getHSBColor(0.555F, 0.4F, 1.0F), (float) x0 + (float) size - (float) size / 5.0F, (float) y0 + (float) size - (float) size / 5.0F, Color.getHSBColor(0.555F, 0.4F, 0.7F)));
        }

        if (mode == StepMode.AUTO) {
            // Spacing is half of what is left once one arrow's length is taken from the size, and
            // the three arrows sit at that offset above, at and below y0.
            int spacing = (size - Drawing.getArrowLength(size, size, 0.75F, 0.5F)) / 2;
            Drawing.drawArrow(g, x0, y0 + spacing, size, size, arrowPaint, true, false, 0.75F, 0.5F);
            Drawing.drawArrow(g, x0, y0, size, size, arrowPaint, true, false, 0.75F, 0.5F);
            Drawing.drawArrow(g, x0, y0 - spacing, size, size, arrowPaint, true, false, 0.75F, 0.5F);
        } else if (mode == StepMode.RUN_TO_CURSOR) {
            g.setColor(Color.BLACK);
            int lw = Drawing.getLineWidth(size);
            g.fillRect(x0, y0, 2 * lw, size);
            // (3*size+2)/4 is three quarters of the size, rounded: 16 gives 12.
            g.fillRect(x0, y0 + size - 2 * lw, (3 * size + 2) / 4, 2 * lw);
            g.setColor(Color.GRAY);
            g.fillRect(x0 + 2 * lw, y0, lw, size - 2 * lw);
            g.fillRect(x0 + 2 * lw, y0 + size - 3 * lw, (3 * size + 2) / 4 - 2 * lw, lw);
            // down is the arrow's extent; the y passed places the arrow's end at y0+size-3*lw, the
            // top of the grey strip.
            int down = size - 4 * lw;
            Drawing.drawArrow(g, x0 + 4 * lw, y0 + size - 3 * lw - down, down, size, arrowPaint, true, false, 0.75F, 100.0F);
        } else if (mode != StepMode.IN && mode != StepMode.OUT) {
            Drawing.drawArrow(g, x0, y0, size, size, arrowPaint, true, false, 0.75F, mode == StepMode.SIZE ? 0.5F : 100.0F);
        } else {
            // IN and OUT share this curved arrow, and the flag mode == OUT is the only argument
            // that differs between them.
            Drawing.drawCurvedArrow(g, x0, y0, size, size, arrowPaint, false, mode == StepMode.OUT, true, 0.75F, 0.6F, 100.0F);
        }

    }
}
