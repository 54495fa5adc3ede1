package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * A green triangle pointing right: start (play).
 */
public class ToolbarIcon extends AutosizedIcon
{
	private static Color fillColor = new Color(81, 220, 81);

	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		// The icon is drawn in a centred square whose side is the smaller dimension. Example:
		// 20×16 gives a side of 16 at x 2, y 0.
		int size = Math.min(width, height);
		// Below 4 pixels nothing is drawn.
		if(size < 4)
			return;
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		paintTriangle(g, x, y, size, size, fillColor);
	}

	/** Fills and outlines a right-pointing triangle in the box (x, y, w, size). */
	static void paintTriangle(Graphics2D g, float x, float y, float w, int size, Color color)
	{
		int lineWidth = Drawing.getLineWidth(size);
		float half = lineWidth / 2.0F;
		GeneralPath path = new GeneralPath();
		// The corners are inset by half the line width, so the outline stays inside the box.
		path.moveTo(x + half, y + half);
		path.lineTo(x + w - half, y + size / 2.0F);
		path.lineTo(x + half, y + size - half);
		path.closePath();
		Drawing.fillAndOutline(g, path, color, lineWidth);
	}
}
