/*
 * Paints two arrows one above the other with one shared diagonal gradient, centered in the area
 * the autosized icon is given. The two drawArrow calls differ only in their y offset and one
 * boolean flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Two arrows one above the other, pointing up and down.
 */
public class ArrowIcon4 extends AutosizedIcon
{
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		// Areas under 6 pixels on their shorter side draw nothing.
		if(size < 6)
			return;
		int half = size / 2;
		int x = (width - half) / 2;
		// The centering treats the pair as half wide and 2*half high; for example, width 14 and
		// height 20 give size 14, half 7, x 3 and y 3.
		int y = (height - half * 2) / 2;
		GradientPaint paint = new GradientPaint(x, y, Color.getHSBColor(0.522F, 0.4F, 1.0F),
				x + half, y + size, Color.getHSBColor(0.522F, 0.4F, 0.7F));
		Drawing.drawArrow(g, x, y, half, size, paint, true, true, 1.0F, 1.0F);
		Drawing.drawArrow(g, x, y + half, half, size, paint, true, false, 1.0F, 1.0F);
	}
}
