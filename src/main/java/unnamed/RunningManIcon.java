/*
 * Paints a red running man with Drawing.drawRunningMan over the whole area, passing the smaller of
 * width and height as its size argument.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * An icon displaying a running man.
 */
public class RunningManIcon extends AutosizedIcon {
	@Override
	public void paintImage(Toolkit toolkit, Graphics2D buffer2d, int width, int h) {
		int r = Math.min(width, h);
		Drawing.drawRunningMan(buffer2d, 0, 0, width, h, r, new Color(255, 45, 45));
	}
}
