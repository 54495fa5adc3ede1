/*
 * Paints a brown rectangle with a black outline, then a gradient-filled outline that rises above
 * the rectangle's top edge, then a lined page in the lower-right corner via Drawing.drawLinedPage.
 * Both gradients are static and shared by every instance, and they are rebuilt only when the
 * square's side differs from the last size.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PageIcon2 extends AutosizedIcon {
	private static Color pageColor = new Color(150, 98, 0);
	private static Paint shadowPaint;
	private static Paint fillPaint;
	private static int lastSize = -1;

	private static void updateCache(int size, Paint shadow) {
		lastSize = size;
		shadowPaint = shadow;
	}

	private static void setFillPaint(Paint paint) {
		fillPaint = paint;
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 4) {
			return;
		}

		// The margin scales with size but is at least 2: size 16 gives max(2, 20/9) = 2, and size
		// 32 gives 36/9 = 4, so pageHeight is 32 - 8 = 24.
		int margin = Math.max(2, (size + 4) / 9);
		int pageHeight = size - margin * 2;
		int pageWidth = Drawing.getPageWidth(pageHeight);
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		int lineWidth = Drawing.getLineWidth(size);
		float halfLine = lineWidth / 2.0F;
		g.setColor(pageColor);
		int pageX = x + (size - pageWidth) / 2;
		// Inset by half the line width so the stroke, centred on the rectangle's edge, stays
		// within pageWidth by pageHeight.
		Rectangle2D.Float page = new Rectangle2D.Float(pageX + halfLine, margin + halfLine,
				pageWidth - lineWidth, pageHeight - lineWidth);
		g.fill(page);
		g.setStroke(new BasicStroke(lineWidth, 2, 0, 1.5F));
		g.setColor(Color.BLACK);
		g.draw(page);
		// Rounds to an even width and adds pageWidth's low bit, so tabWidth has the same parity as
		// pageWidth and tabOffset centres it exactly. pageWidth 20 gives 14 and offset 3;
		// pageWidth 21 gives 17 and offset 2.
		int tabWidth = (pageWidth * 3 + 1) / 8 * 2 + (pageWidth & 1);
		int tabOffset = (pageWidth - tabWidth) / 2;
		int tabStep = (tabWidth - margin) / 2;
		// The outline starts margin below the top edge and rises to it. It goes right by tabStep,
		// steps up by margin, runs margin wide, drops back to the edge, and ends margin below it
		// at the right side.
		float[] xs = new float[8];
		float[] ys = new float[8];
		xs[0] = page.x + tabOffset;
		ys[0] = page.y + margin;
		xs[1] = xs[0];
		ys[1] = page.y;
		xs[2] = xs[1] + tabStep;
		ys[2] = ys[1];
		xs[3] = xs[2];
		ys[3] = ys[2] - margin;
		xs[4] = xs[3] + margin;
		ys[4] = ys[3];
		xs[5] = xs[4];
		ys[5] = ys[2];
		xs[6] = xs[0] + tabWidth - lineWidth;
		ys[6] = ys[2];
		xs[7] = xs[6];
		ys[7] = ys[0];
		GeneralPath path = new GeneralPath();
		path.moveTo(xs[0], ys[0]);

		for(int i = 1; i < xs.length; ++i) {
			path.lineTo(xs[i], ys[i]);
		}

		// Tested before updateCache at the second check sets lastSize. Moving that update earlier
		// would stop this fill gradient from being rebuilt.
		if (size != lastSize) {
			setFillPaint(new GradientPaint(xs[3], ys[3], Color.WHITE, xs[4],
					ys[7], Color.LIGHT_GRAY));
		}

		g.setPaint(fillPaint);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.fill(path);
		// Filled while open, then closed before drawing, so the stroke also draws the segment from
		// the last point back to the first.
		path.closePath();
		g.setColor(Color.BLACK);
		g.draw(path);
		// About five sixths of the page height, rounded: pageHeight 24 gives (120 + 3) / 6 = 20.
		int linedSize = (pageHeight * 5 + 3) / 6;
		if (size != lastSize) {
			float inset = linedSize / 5.0F;
			updateCache(
					size,
					new GradientPaint(x + size - linedSize + inset, y + size
							- linedSize + inset, Color.getHSBColor(0.0F, 0.0F, 1.0F),
							x + size - inset, y + size - inset,
							Color.getHSBColor(0.0F, 0.0F, 0.95F)));
		}

		// Positioned so the lined page's lower-right corner meets the square's.
		Drawing.drawLinedPage(g, x + size - linedSize, y + size - linedSize,
				linedSize, size, shadowPaint, false, Color.GRAY, 1, false);
	}
}
