/*
 * Paints the resume icon from shared pieces: a ToolbarIcon2 bar over the left 5/16 of the square,
 * then a green ToolbarIcon triangle over the right 5/8, starting at 3/8.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;

/**
 * A bar followed by a green triangle: resume.
 */
public class ToolbarIcon3 extends AutosizedIcon
{
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		if(size < 4)
			return;
		int x = (width - size) / 2;
		int y = (height - size) / 2;
		ToolbarIcon2.paintBar(g, x, y, size * 5 / 16.0F, size);
		ToolbarIcon.paintTriangle(g, x + size * 3 / 8.0F, y, size * 5 / 8.0F, size,
				new Color(81, 220, 81));
	}
}
