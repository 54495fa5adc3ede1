/*
 * Paints two overlapping lined pages, one at the top left and one shifted toward the bottom right,
 * within a square of the smaller of width and height, centred horizontally by their combined
 * width. Both gradients are kept in static fields shared by all instances and rebuilt only when
 * that size changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class StackedPageIcon extends AutosizedIcon {
    private static Paint fillPaint;
    private static Paint shadowPaint;
    private static int cachedSize = -1;

    private static void updateCache(int size, Paint paint1, Paint paint2) {
        StackedPageIcon.cachedSize = size;
        StackedPageIcon.fillPaint = paint1;
        StackedPageIcon.shadowPaint = paint2;
    }

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        int minDim = Math.min(width, height);
        if (minDim < 4) {
            return;
        }
        // Each page is about two thirds of the size; for 16 pixels, (32 + 2) / 3 = 11, so the
        // second page starts 5 pixels lower.
        int lastWidth = (minDim * 2 + 2) / 3;
        int lineWidth = Drawing.getLineWidth(minDim);
        int pageWidth = Drawing.getPageWidth(lastWidth - lineWidth) + lineWidth;
        // Horizontal extent of the pair, capped at the available size.
        int clipped = Math.min(minDim, (pageWidth * 3 + 1) / 2);
        int xOffset = (width - clipped) / 2;
        int yOffset = (height - minDim) / 2;
        if (minDim != StackedPageIcon.cachedSize) {
            float gradientSize = (float) lastWidth / 5f;
            updateCache(minDim, new GradientPaint((float) xOffset + gradientSize, (float) yOffset + gradientSize, Color.getHSBColor(0f, 0f, 1f), (float) xOffset + (float) lastWidth - gradientSize, (float) yOffset + (float) lastWidth - gradientSize, Color.getHSBColor(0f, 0f, 0.95f)), new GradientPaint((float) xOffset + (float) clipped - (float) pageWidth + gradientSize, (float) yOffset + gradientSize + (float) minDim - (float) lastWidth, Color.getHSBColor(0f, 0f, 1f), (float) xOffset + (float) clipped - (float) pageWidth + (float) lastWidth - gradientSize, (float) minDim - gradientSize, Color.getHSBColor(0f, 0f, 0.95f)));
        }
        Drawing.drawLinedPage(g, xOffset, yOffset, lastWidth, minDim, StackedPageIcon.fillPaint, false, Color.GRAY, -1, false);
        // Drawn second, so this page lies over the first where they overlap.
        Drawing.drawLinedPage(g, xOffset + clipped - lastWidth, yOffset + minDim - lastWidth, lastWidth, minDim, StackedPageIcon.shadowPaint, false, Color.GRAY, 1, false);
    }
}
