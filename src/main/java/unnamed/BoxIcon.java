/*
 * Draws a square box icon. setup shrinks the requested area to three quarters before passing it to
 * AutosizedIcon. paintImage fills a white square centred in the area, outlines it in black, then
 * strokes a T-shaped mark inside it. If the shorter side is under 4 pixels, nothing is drawn.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class BoxIcon extends AutosizedIcon {
	
	@Override
	public void setup(int width, int height) {
		// Adding 2 before dividing by 4 rounds to the nearest pixel: width 16 gives 50/4 = 12, and
		// width 10 gives 32/4 = 8.
		super.setup((width * 3 + 2) / 4, (height * 3 + 2) / 4);
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D graphics2d, int width, int height) {
		int size = Math.min(width, height);
		if (size < 4) {
			return;
		}
		int lineWidth = Drawing.getLineWidth(size);
		float lineStroke = (float) lineWidth / 2.0F;
		int xOrigin = (width - size) / 2;
		int yOrigin = (height - size) / 2;
		// The outline straddles its path, so insetting the square by half the stroke keeps the
		// outline inside the size-by-size box.
		Rectangle2D.Float square = new Rectangle2D.Float(xOrigin + lineStroke, yOrigin + lineStroke, size - lineWidth, size - lineWidth);
		graphics2d.setColor(Color.WHITE);
		graphics2d.fill(square);
		graphics2d.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5F));
		graphics2d.setColor(Color.BLACK);
		graphics2d.draw(square);
		// Even sizes give an even thickness and odd sizes an odd one, about a sixth of size: 16
		// gives (22/12)*2 = 2, and 15 gives (27/12)*2 - 1 = 3.
		int crossSize = ((size + 6 + (size & 1) * 6) / 12) * 2 - (size & 1);
		float crossStroke = (float) crossSize / 2.0F;
		graphics2d.setStroke(
				new BasicStroke(crossSize, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.5F));
		GeneralPath path = new GeneralPath();
		// For size 16, the top bar runs at y = 3 from x = 3 to 13, and the stem runs at x = 8 from
		// y = 3 down to 13.
		path.moveTo(xOrigin + crossSize + crossStroke, yOrigin + crossSize + crossStroke);
		path.lineTo(xOrigin + size - crossSize - crossStroke, yOrigin + crossSize + crossStroke);
		path.moveTo(xOrigin + size / 2.0F, yOrigin + crossSize + crossStroke);
		path.lineTo(xOrigin + size / 2.0F, yOrigin + size - crossSize - crossStroke);
		graphics2d.draw(path);
	}
	
}
