/*
 * Paints a floppy icon centred in a square of the smaller side via Drawing.drawFloppy. Its grey
 * diagonal gradient is kept in static fields shared by all instances and rebuilt only when the
 * size changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class FloppyIcon extends AutosizedIcon {

	private static int lastSize = -1;
	private static Paint shading;
	private static Color lightColor = new Color(226, 226, 226);
	private static Color darkColor = new Color(43, 43, 43);

	private static void cachePaint(int size, Paint paint) {
		lastSize = size;
		shading = paint;
	}

	public void paintImage(Toolkit toolkit, Graphics2D g2, int width, int height) {
		int size = Math.min(width, height);
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		if (size != lastSize) {
			// For size 32 the inset is 2, so the gradient runs from (x+2, y+2) to (x+30, y+30).
			float inset = size / 16.0f;
			cachePaint(size, new GradientPaint(x + inset, y + inset, Color.getHSBColor(0, 0, 0.64f),
					x + size - inset, y + size - inset, Color.getHSBColor(0, 0, 0.32f)));
		}
		Drawing.drawFloppy(g2, x, y, size, size, shading, darkColor, lightColor);
	}

}
