/*
 * Paints an arrow shaded with a blue gradient, centred in whatever size it is asked for, pointing
 * in the direction it was made with.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * A blue arrow pointing up, down, left or right.
 */
public class DirectionArrowIcon extends AutosizedIcon
{
	private ArrowDirection direction;

	public DirectionArrowIcon(ArrowDirection direction)
	{
		this.direction = direction;
	}

	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		// The arrow takes a square of the smaller side, so a 40 by 20 icon gets a 20 by 20 arrow
		// offset 10 across; below 3 pixels nothing is painted.
		int size = Math.min(width, height);
		if(size < 3)
			return;
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		GradientPaint paint = new GradientPaint(x + size / 5.0F, y + size / 5.0F,
				Color.getHSBColor(0.6F, 0.4F, 1.0F), x + size - size / 5.0F, y + size - size / 5.0F,
				Color.getHSBColor(0.6F, 0.4F, 0.7F));
		// Up and left are the flipped forms of the vertical and horizontal arrow.
		boolean vertical = direction == ArrowDirection.UP || direction == ArrowDirection.DOWN;
		boolean flipped = direction == ArrowDirection.UP || direction == ArrowDirection.LEFT;
		Drawing.drawArrow(g, x, y, size, size, paint, vertical, flipped, 1.0F, 1.0F);
	}
}
