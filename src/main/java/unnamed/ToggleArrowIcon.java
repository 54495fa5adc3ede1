/*
 * Paints a square plate centred in the icon's area, with an arrow inset inside it; the colours of
 * both follow the on flag given at construction.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * An arrow on a switch plate: green and lit when on, gray when off.
 */
public class ToggleArrowIcon extends AutosizedIcon
{
	private boolean on;

	public ToggleArrowIcon(boolean on)
	{
		this.on = on;
	}

	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		// Below 4 pixels nothing is drawn.
		if(size < 4)
			return;
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		int lineWidth = Drawing.getLineWidth(size);
		float half = lineWidth / 2.0F;
		// Taking half the line width off each side keeps the outline inside the square: for a
		// 16-pixel square and a line width of 2, the plate is 14 pixels wide and starts 1 pixel
		// in.
		Rectangle2D.Float plate = new Rectangle2D.Float(x + half, y + half, size - lineWidth,
				size - lineWidth);
		Drawing.fillAndOutline(g, plate, on ? Color.WHITE : Color.LIGHT_GRAY, lineWidth);
		// The arrow sits two line widths in from each side of the square.
		int inset = lineWidth * 2;
		Drawing.drawArrow(g, x + inset, y + inset, size - inset * 2, size,
				on ? new Color(81, 220, 81) : Color.GRAY, false, false, 1.0F, 1.0F);
	}
}
