/*
 * Paints the pause icon as two bars in a square centred in the area; both bars go through
 * paintBar, which ToolbarIcon3 also calls for its bar.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Two blue upright bars: pause.
 */
public class ToolbarIcon2 extends AutosizedIcon
{
	private static Color fillColor = new Color(81, 81, 255);

	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		if(size < 4)
			return;
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		// Each bar is 5/16 of the square wide, and the bars start at 1/8 and 9/16: at size 16 they
		// span 2–7 and 9–14, leaving 2 pixels at each side and between them.
		paintBar(g, x + size / 8.0F, y, size * 5 / 16.0F, size);
		paintBar(g, x + size * 9 / 16.0F, y, size * 5 / 16.0F, size);
	}

	/** Fills and outlines an upright bar of the icon's height. */
	static void paintBar(Graphics2D g, float x, float y, float w, int size)
	{
		int lineWidth = Drawing.getLineWidth(size);
		float half = lineWidth / 2.0F;
		// Half the line width comes off each edge so the stroke stays inside the given box.
		Rectangle2D.Float bar = new Rectangle2D.Float(x + half, y + half, w - lineWidth,
				size - lineWidth);
		Drawing.fillAndOutline(g, bar, fillColor, lineWidth);
	}
}
