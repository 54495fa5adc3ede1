/*
 * Draws an outlined red gradient rectangle holding a three-by-three grid of light slots near the
 * bottom, a light bar at the top and a light ellipse just under it. The two gradient paints live
 * in static fields that are rebuilt when the size changes. With clipped set, this drawing covers
 * only the left half and Drawing.drawJar fills the right half.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class JarIcon2 extends AutosizedIcon {


	private static Paint bodyPaint;

	private static Paint slotPaint;

	/**
	 * Sizes below 4 return early, so -1 never matches and the first paint always builds the
	 * gradients.
	 */
	private static int cachedHeight = -1;

	public boolean clipped;

	public JarIcon2(boolean clipped) {
		this.clipped = clipped;
	}

	private static void writeFields(int height, Paint paint1, Paint paint2) {
		cachedHeight = height;
		bodyPaint = paint1;
		slotPaint = paint2;
	}

	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
		Paint paint;
		int size = Math.min(width, height);
		if (size < 4) {
			return;
		}

		int penWidth = Drawing.getLineWidth(size);
		float m2 = (float)penWidth / 2f;

		int min = Integer.MAX_VALUE;
		int bestSlotHeight = -1;
		int bestSlotWidth = -1;
		// Example with size 32 and pen width 2: totalHeight is 28 and w runs 11 to 14; the last
		// accepted pair is w 14, offset 0, with slots 2 wide and 2 high, so bestSlotWidth is 14
		// and bestSlotHeight 2.
		int totalHeight = size - penWidth * 2;
		for (int w = (totalHeight * 2 + 2) / 5; w <= totalHeight / 2; w++) {
			for (int offset = 0; offset <= (w + 7) / 15; offset++) {
				int slotWidth = w / 7 - offset;
				int slotHeight = (w - slotWidth * 4) / 3;
				if (slotWidth < 1 || slotHeight < 1 || slotWidth < (slotHeight + 1) / 2) {
					continue;
				}
				int leftover = w - slotHeight * 3 - slotWidth / 4;
				if (leftover < min) {
					bestSlotWidth = slotWidth * 4 + slotHeight * 3;
					bestSlotHeight = slotHeight;
				}
			}
		}

		// maxSlotWidth recovers the slot width from the packed total and then serves as the gap.
		// In the example it is (14 - 6) / 4 = 2, slotWidth is (18 - 8 + 3) / 4 = 3 and jarWidth is
		// 9 + 8 + 4 = 21.
		int maxSlotWidth = (bestSlotWidth - bestSlotHeight * 3) / 4;
		int slotWidth = ((size * 4 + 3) / 7 - maxSlotWidth * 4 + 3) / 4;
		int jarWidth = slotWidth * 3 + maxSlotWidth * 4 + penWidth * 2;
		int x = (width - jarWidth) / 2;
		int y = (height - size) / 2;
		// The paints are shared by every instance, so they follow the x and y of whichever icon
		// last changed the size.
		if (size != cachedHeight) {
			paint = new GradientPaint(x, y, Color.getHSBColor(0f, 0.77f, 0.99f), x + jarWidth, size, Color.getHSBColor(0f, 0.77f, 0.66f));
			Paint gradient2 = new GradientPaint(x, y, Color.WHITE, x + jarWidth, size, Color.getHSBColor(0f, 0f, 0.6f));
			writeFields(size, paint, gradient2);
		}

		Shape saved = g.getClip();
		if (clipped) {
			g.clipRect(0, 0, x + jarWidth / 2, height);
		}

		Rectangle2D jarBody = new Rectangle2D.Float(x + m2, y + m2, (float)jarWidth - penWidth, (float)size - penWidth);
		g.setPaint(bodyPaint);
		g.fill(jarBody);
		g.setStroke(new BasicStroke((float)penWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		g.setColor(Color.BLACK);
		g.draw(jarBody);

		g.setPaint(slotPaint);
		int slotSpacing = maxSlotWidth;
		for (int row = 0; row < 3; row++) {
			for (int col = 0; col < 3; col++) {
				// Rows stack upward from the inner bottom edge; in the example row 0 starts at y +
				// 26 and the columns at x + 4, x + 9 and x + 14.
				g.fillRect(x + penWidth + slotSpacing + col * (slotWidth + slotSpacing), y + size - penWidth - (slotSpacing + bestSlotHeight) * (row + 1), slotWidth, bestSlotHeight);
			}
		}

		int hatRadius = slotWidth + (slotWidth/2) * 2;
		int hatHeight = (hatRadius + 1)/2;
		int topPadding = penWidth;
		// The top bar gets the inner height left after bestSlotWidth, two gaps and the ellipse.
		// With slotWidth 3 the ellipse is 5 wide and 3 high, so the bar is 32 - 4 - 14 - 4 - 3 =
		// 7.
		int freeVertical = size - penWidth * 2 - bestSlotWidth - slotSpacing * 2 - hatHeight;
		int bodyHeight = freeVertical;
		g.fillRect(x + penWidth + slotSpacing, y + topPadding + slotSpacing, jarWidth - penWidth * 2 - slotSpacing * 2, bodyHeight);
		// The halved vertical term equals half the ellipse height, so the ellipse top sits one gap
		// under the bar, at y + 13 in the example.
		Shape ellipse = new Ellipse2D.Float(x + jarWidth/2f - hatRadius/2f, y + penWidth + slotSpacing + bodyHeight + slotSpacing + (size - penWidth*2 - bestSlotWidth - slotSpacing*2 - bodyHeight)/2f - hatHeight/2f, hatRadius, hatHeight);
		g.fill(ellipse);

		g.setClip(saved);

		if (!clipped) {
			return;
		}

		// clipRect intersects with the restored clip, so the right half starts one pixel past the
		// centre and stays inside the caller's clip.
		g.clipRect(x + jarWidth/2 + 1, 0, width, height);
		Drawing.drawJar(g, 0, 0, width, height, size, new Color(0x94aeff), Color.WHITE, Color.ORANGE, 0.5f);
		g.setClip(saved);
	}
}
