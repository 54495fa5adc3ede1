/*
 * Draws a scalable icon: a red outlined shape, built as a left half mirrored about its centre,
 * with a darker red band and corner fills, above a gray-to-white gradient base shaped like a
 * pentagon. Every dimension derives from the smaller of width and height. The base's gradient
 * paint is cached in static fields keyed by that size, so it is rebuilt only when the size
 * changes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Icon with a red shape above a shaded base.
 */
public class TabIcon extends AutosizedIcon {

	/**
	 * Caches the base paint for the given size.
	 */
	private static void rememberState(int size, Paint p) {
		// These statics are shared by every instance, so painting at alternating sizes rebuilds
		// the paint on each call.
		lastSize  = size;
		lastPaint = p;
	}

	/**
	 * The base paint cached for the most recent size.
	 */
	private static Paint lastPaint;
	
	/**
	 * The size the base paint was created for.
	 */
	private static int lastSize = -1;

	/**
	 * Color values.
	 */
	private static Color fillColor   = new Color(0xff, 0x3a, 0x3a);
	private static Color borderColor = new Color(0xa8, 0x26, 0x26);
			
	/**
	 * Paints the tab icon to the given graphics.
	 */
	@Override
	public void paintImage(Toolkit tk, Graphics2D g2, int w, int h) {
		int size = Math.min(w, h);
		// Below 3 pixels nothing is drawn.
		if (size < 3) {
			return; // It's too little
		}
		int yOff = (h - size) / 2;
		int lw = Drawing.getLineWidth(size);
		float ofs = (float) (lw / 2.0);
		// Example for size 24 with a line width of 2 from Drawing: pillHeight = 50/3 = 16,
		// pillWidth = 19/4*2 - 0 = 8, lipWidth = 8 + 4 = 12, fullWidth = 8 + 4*2 = 16, lipHeight =
		// dip = 4; an odd line width takes one pixel off pillWidth.
		int pillHeight = (size * 2 + 2) / 3;
		int pillWidth  = (pillHeight + 3) / 4 * 2 - (lw & 1);
		int lipWidth  = pillWidth  + (pillWidth  + 1) / 2;
		int fullWidth = pillWidth  + (pillWidth  + 1) / 2*2;
		int lipHeight = pillWidth / 2;
		int dip   = lipHeight;
		float[] x = new float[16];
		float[] y = new float[16];
		// Points 0 to 7 trace the left half of the outline from the bottom up to the top, centred
		// horizontally by fullWidth and inset by half the line width.
		x[0] = (w - fullWidth) / 2.0f + ofs;
		y[0] = yOff + pillHeight - ofs;
		x[1] = x[0] + ((fullWidth - pillWidth) * 2 + 3) / 6.0f;
		y[1] = y[0] - dip;
		x[2] = x[0] + (fullWidth - pillWidth) / 2.0f;
		y[2] = y[0] - dip - (dip + 1) / 3.0f;
		x[3] = x[2];
		y[3] = yOff + lipHeight - ofs;
		x[4] = x[0] + (lipWidth - pillWidth) / 2.0f + lw;
		y[4] = y[3];
		x[5] = x[0] + (lipWidth - pillWidth) / 2.0f;
		y[5] = y[4] - ofs;
		x[6] = x[5];
		y[6] = lw;
		x[7] = x[6] + ofs;
		y[7] = ofs;
		float cx = x[0] + (fullWidth - lw)/2.0f;				
		// Points 8 to 15 mirror points 7 down to 0 about cx, so the path climbs the left side and
		// comes back down the right; for example, x[8] = 2*cx - x[7].
		for (int i = 8; i < 16; i++) {
			int j = 15 - i; // Mirror point
			x[i] = cx*2.0f - x[j];
			y[i] = y[j];
		}
		GeneralPath path = new GeneralPath();		
		path.moveTo(x[0], y[0]);
		for (int i = 1; i < x.length; i++) {
			// Segments ending at points 1, 2, 14 and 15 are quadratic curves whose control point
			// takes x from one end and y from the other, rounding the lower shoulders; all other
			// segments are straight.
			if (i == 1 || i == 14) {
				path.quadTo(x[i - 1], y[i], x[i], y[i]);
			} else if (i == 2 || i == 15) {
				path.quadTo(x[i], y[i - 1], x[i], y[i]);
			} else {
				path.lineTo(x[i], y[i]);
			}
		}

		// Fill in red...
		g2.setColor(fillColor);
		g2.fill(path);

		// Darker red band and corner fills.
		g2.setColor(borderColor);
		// Band across the top of the lip, from point 4 to its mirror point 11, lw pixels tall.
		g2.fillRect((int) (x[4]), (int) (yOff + lipHeight - lw), (int) (x[11] - x[4]), lw);
		
		// Width of each corner fill beside the shoulders; with the example above, (8 - 4 + 2)/4 =
		// 1.
		int gap = (pillWidth - lw*2 + 2) / 4;
		GeneralPath gap0_0 = new GeneralPath();
		gap0_0.moveTo(x[3], y[3]);
		gap0_0.lineTo(x[3] + gap, y[3]);
		gap0_0.lineTo(x[3] + gap, y[2]);
		gap0_0.quadTo(x[3] + gap, y[1], x[1],  y[1]);
		gap0_0.quadTo(x[2],       y[1], x[2],  y[2]);
		g2.fill(gap0_0);
		g2.draw(gap0_0);
		GeneralPath gap1_0 = new GeneralPath();
		gap1_0.moveTo(x[12], y[12]);
		gap1_0.lineTo(x[12] - gap, y[12]);
		gap1_0.lineTo(x[12] - gap, y[13]);
		gap1_0.quadTo(x[12] - gap, y[14], x[14],  y[14]);
		gap1_0.quadTo(x[13],       y[14], x[13],  y[13]);
		g2.fill(gap1_0);
		g2.draw(gap1_0);

		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		// Closing after the fills affects only the stroked outline, joining point 15 back to point
		// 0.
		path.closePath();
		g2.draw(path);
		
		// With the example, loGap = (16 - 4)/2 = 6 and loWidth = 4, giving loClip = (4 - 2)/2 = 1
		// for the pointed bottom.
		int loGap = (fullWidth - lipHeight) / 2;
		int loWidth = fullWidth - loGap*2;
		GeneralPath path2 = new GeneralPath();
		path2.moveTo(x[0] + loGap, y[0]);
		path2.lineTo(x[0] + fullWidth - lw - loGap, y[0]);
		float loClip = (float) ((loWidth - lw) / 2.0);
		path2.lineTo(x[0] + fullWidth - lw - loGap, yOff + size - loClip - ofs);
		path2.lineTo(x[0] + loGap + loClip, yOff + size - ofs);
		path2.lineTo(x[0] + loGap, yOff + size - loClip - ofs);
			
		// The gradient's end points depend on size, so a paint cached for another size would be
		// misplaced.
		if (size != lastSize) {
			rememberState(size, new GradientPaint(
				x[0] + loGap, y[0], new Color(173, 173, 173),
				x[0] + loGap + loWidth, yOff + size - lw, Color.WHITE
			));
		}
		g2.setPaint(lastPaint);
		g2.fill(path2);
			
		g2.setColor(Color.BLACK);
		path2.closePath();
		g2.draw(path2);		
	}
}
