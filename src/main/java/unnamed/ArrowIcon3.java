/*
 * Paints two arrows side by side with one shared diagonal gradient, centered in the area the
 * autosized icon is given. The two drawArrow calls differ only in their x offset and one boolean
 * flag.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Two arrows side by side, pointing left and right.
 */
public class ArrowIcon3 extends AutosizedIcon
{
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		// Areas under 6 pixels on their shorter side draw nothing.
		if(size < 6)
			return;
		int half = size / 2;
		// The centering treats the pair as 2*half wide and half high; for example, width 20 and
		// height 14 give size 14, half 7, x 3 and y 3.
		int x = (width - half * 2) / 2;
		int y = (height - half) / 2;
		GradientPaint paint = new GradientPaint(x, y, Color.getHSBColor(0.522F, 0.4F, 1.0F),
				x + size, y + half, Color.getHSBColor(0.522F, 0.4F, 0.7F));
		Drawing.drawArrow(g, x, y, half, size, paint, false, true, 1.0F, 1.0F);
		Drawing.drawArrow(g, x + half, y, half, size, paint, false, false, 1.0F, 1.0F);
	}
}
