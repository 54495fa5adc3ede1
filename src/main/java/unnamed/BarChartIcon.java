/*
 * Paints four bars of fixed relative heights and colors, bottom-aligned and centered in the
 * largest square that fits the area. Each bar's rectangle is computed twice with the same formula:
 * first it is filled in its color, then stroked in black, so the outlines lie on top of the fills.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * An icon showing a small bar chart.
 */
public class BarChartIcon extends AutosizedIcon {
	/**
	 * Bar heights as fractions of the square side. Each index also selects the entry of barColors
	 * with the same index, so both arrays must keep the same length.
	 */
	private static double[] barScales = {
		0.9,
		0.5,
		0.7,
		0.4,
	};
	private static Color[] barColors = {
		new Color(255, 195, 90),
		new Color(90, 255, 90),
		new Color(255, 90, 90),
		new Color(100, 100, 255),
	};

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D buffer2d, int width, int height) {
		int barHeight = Math.min(width, height);
		// With fewer pixels than bars, nothing is painted.
		if (barHeight < barScales.length) {
			return;
		}
		int maxLineWidth = Drawing.getLineWidth(barHeight);
		int barSpacing = maxLineWidth;
		// The square side minus one line width per gap (one gap before each bar plus one after the
		// last), shared by the bars. For a 100-pixel square and a line width of 4: barWidth = (100
		// - 4*5) / 4 = 20, the span is 24, and hmargin = (100 - (96 + 4)) / 2 = 0.
		int barWidth = barHeight - maxLineWidth * (barScales.length + 1);
		barWidth /= barScales.length;
		
		// Width of one bar and one space between bars.
		int barSpanWidth = barWidth + barSpacing;
		
		// Calculate the horizontal margin necessary to center the bars.
		int hmargin = (width - (barSpanWidth * barScales.length + barSpacing)) / 2;
		
		int vmargin = (height - barHeight) / 2;
		
		Rectangle2D.Float rect = new Rectangle2D.Float();
		// A stroke is centered on the rectangle edge, so shifting by half a line and widening by
		// one line keeps each outline inside its span.
		float halfLine = (float)maxLineWidth / 2;
		rect.x = hmargin + halfLine;
		rect.width = barWidth + maxLineWidth;
		// Fill the bars.
		for (int i = 0; i < barScales.length; i++) {
			buffer2d.setColor(barColors[i]);
			int realBarHeight = (int)Math.round(barScales[i] * barHeight);
			// The bottom edge lands half a line above the square's bottom. With barHeight 100,
			// scale 0.9 and a 4-pixel line, the 90-pixel bar starts at vmargin + 8.
			rect.y = vmargin + barHeight - realBarHeight - halfLine;
			rect.height = realBarHeight;
			buffer2d.fill(rect);
			rect.x += barSpanWidth;
		}
		// Then draw the outlines.
		buffer2d.setStroke(
			new BasicStroke(maxLineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
		buffer2d.setColor(Color.BLACK);
		rect.x = hmargin + halfLine;
		rect.width = barWidth + maxLineWidth;
		for (int i = 0; i < barScales.length; i++) {
			int realBarHeight = (int)Math.round(barScales[i] * barHeight);
			rect.y = vmargin + barHeight - realBarHeight - halfLine;
			rect.height = realBarHeight;
			buffer2d.draw(rect);
			rect.x += barSpanWidth;
		}
	}
}
