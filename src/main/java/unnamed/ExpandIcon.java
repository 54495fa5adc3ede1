package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * An icon showing a box on a stand, optionally with a red arrow.
 */
public class ExpandIcon extends AutosizedIcon {

	/**
	 * The arrow paint cached for the most recent size.
	 */
	private static Paint lastPaint;
	
	/**
	 * The size the arrow paint was created for.
	 */
	private static int lastSize = -1;
	
	/**
	 * Color values.
	 */
	private static Color fillColor   = new Color(0xff, 0xff, 0xe7);
	private static Color strokeColor = new Color(0x5e, 0x40, 0x00);
	
	/**
	 * Caches the arrow paint for the given size.
	 */
	private static void rememberState(int size, Paint p) {
		lastSize  = size;
		lastPaint = p;
	}
	
	private boolean expanded;
	
	/**
	 * Creates a new expand icon.
	 * @param expand true to create the version with the arrow
	 */
	public ExpandIcon(boolean expand) {
		expanded = expand;					
	}
	
	/**
	 * Paints the expand icon to the given Graphics2D.
	 */
	@Override
	public void paintImage(Toolkit tk, Graphics2D g2, int w, int h) {	
		int size = Math.min(w, h);	
		if (size < 4) {
			return; // Too small to distinguish anything
		}
		int xOff = (w - size) / 2;
		int yOff = (h - size) / 2;
		int lw   = Drawing.getLineWidth(size);
		float ofs = (float) (lw / 2.0);
		int boxHeight = (size * 6 + 5) / 10;
		int boxWidth  = size;
		int lushness = Math.max(2, (size + 5) / 10);
		int holeWidth = Math.max(2, ((size * 3 + 10) / 40)*2) + (size & 1);
		int midWidth  = Math.max(2, (size * 1 / 4)*2) + (size & 1);
		float serifWidth = Math.max(1.0f, lushness * 0.66f);
		int midHeight = Math.max((midWidth * 2 + 1) / 3, size - boxHeight - 2*(lushness - lw));
		int extra     = (size - boxHeight - 2*(lushness - lw) - midHeight + 1) / 2;
		int yFill     = yOff + extra;
		Rectangle2D.Float rect = new Rectangle2D.Float(
			xOff + ofs,
			yFill + ofs + lushness - lw,
			boxWidth - lw,
			boxHeight - lw
		);
			
		// Fill the box.
		g2.setColor(fillColor);
		g2.fill(rect);

		// Draw the outline.
		g2.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5f));
		g2.setColor(Color.BLACK);
		g2.draw(rect);

		// Draw the stand.		
		g2.setColor(strokeColor);		
		g2.fillRect(xOff + (size - holeWidth)/2, yFill, holeWidth, lushness); // Top of the box
		g2.fillRect(
			xOff + (size - midWidth)/2,  yFill + lushness - lw + (boxHeight - lw),
			midWidth, lushness); // Base of the stand
			
		float serifOffset = (midWidth - serifWidth * 2.0f + 1.0f) / 3.0f;
		float[] serifX = new float[4];
		float[] serifY = new float[4];
		
		serifX[0] = xOff + (size - midWidth)/2 + serifOffset;
		serifY[0] = yFill + lushness - lw + (boxHeight - lw) + lushness;
		serifX[1] = serifX[0] + serifWidth;
		serifY[1] = serifY[0];
		serifX[2] = xOff + (size - midWidth)/2 + serifWidth;
		serifY[2] = serifY[0] + midHeight;
		serifX[3] = xOff + (size - midWidth)/2;
		serifY[3] = serifY[2];
		
		GeneralPath serif = new GeneralPath();
		serif.moveTo(serifX[0], serifY[0]);
		for (int i = 1; i < serifX.length; i++) {
			serif.lineTo(serifX[i], serifY[i]);
		}
		g2.setColor(strokeColor);
		g2.fill(serif);
		// Mirror the leg to the other side of the base.
		for (int i = 0; i < serifX.length; ++i) {
			serifX[i] = xOff + (size - midWidth)/2 + midWidth - (serifX[i] - (xOff + (size - midWidth)/2));
		}		
		GeneralPath serif2 = new GeneralPath();
		serif2.moveTo(serifX[0], serifY[0]);
		for (int i = 1; i < serifX.length; i++) {
			serif2.lineTo(serifX[i], serifY[i]);
		}
		g2.fill(serif2);
		
		// Draw the red arrow.
		if (!expanded) {
			return;
		}
		float[] x = new float[3];
		float[] y = new float[3];
		int arrowY = boxHeight - lw;
		int arrowLength = Math.min((arrowY * 3 + 2) / 4, boxHeight - lw * 3);
		float arrowWidth = arrowLength * 0.75f;

		int wgt    = (int) Math.ceil(arrowWidth);
		int wgtRem = size - wgt;
		int x00    = wgtRem * 5 + 4;
		int x03    = x00 / 9;
		x[0] = xOff + x03 + ofs;
		y[0] = rect.y + (boxHeight - arrowLength) / 2.0f;
		x[1] = x[0] + arrowWidth - lw;
		y[1] = y[0] + (arrowLength - ofs)/2.0f;
		x[2] = x[0];
		y[2] = y[0] + arrowLength - lw;

		GeneralPath arrow = new GeneralPath();
		arrow.moveTo(x[0], y[0]);
		for (int i = 1; i < 3; ++i) {
			arrow.lineTo(x[i], y[i]);
		}
				
		if (size != lastSize) {
			rememberState(size, new GradientPaint(
				x[0], y[0], Color.getHSBColor(0f, 0.83f, 0.98f),
				x[1], y[2], Color.getHSBColor(0f, 0.83f, 0.6f)
			));
		}
			
		g2.setPaint(lastPaint);
		g2.fill(arrow);
			
		// Draw an outline around the red arrowhead.
		arrow.closePath();
		g2.setColor(Color.BLACK);
		g2.setStroke(new BasicStroke(lw, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
		g2.draw(arrow);
	}
}
