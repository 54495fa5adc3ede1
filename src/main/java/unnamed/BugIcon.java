/*
 * Auto-sized icon that draws a bug in a fixed red, scaled to the smaller of the given width and
 * height.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class BugIcon extends AutosizedIcon {


	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
		Drawing.drawBug(g, 0, 0, width, height, Math.min(width, height), new Color(0xff, 0x2b, 0x2b));
	}
}
