/*
 * Paints a square arrow centred in the icon's area, with a diagonal blue-toned gradient from
 * Drawing.drawArrow. The gradient sits in static fields that all instances share, and it is
 * rebuilt only when the square's side changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class ArrowIcon extends AutosizedIcon {
	private static Paint arrowPaint;
	/**
	 * Starts at -1 so that the first paint of any size always builds a gradient.
	 */
	private static int lastSize = -1;
	private boolean flipped;

	public ArrowIcon(boolean flipped) {
		this.flipped = flipped;
	}

	private static void updateCache(int size, Paint paint) {
		lastSize = size;
		arrowPaint = paint;
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
		int size = Math.min(width, height);
		if (size < 3) {
			return;
		}

		int x = (width - size) / 2;
		int y = (height - size) / 2;
		// The cache is keyed on size alone, so its anchor points come from the x and y of
		// whichever call built it. For example, size 20 runs the gradient from (x+4, y+4) to
		// (x+16, y+16).
		if (size != lastSize) {
			updateCache(
					size,
					new GradientPaint(x + size / 5.0F, y + size / 5.0F,
							Color.getHSBColor(0.522F, 0.4F, 1.0F), x + size
									- size / 5.0F,
							y + size - size / 5.0F,
							Color.getHSBColor(0.522F, 0.4F, 0.7F)));
		}

		Drawing.drawArrow(g, x, y, size, size, arrowPaint, false,
				this.flipped, 1.0F, 1.0F);
	}
}
