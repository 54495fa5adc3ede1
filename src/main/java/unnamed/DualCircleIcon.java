/*
 * Draws a square and a circle, each filled with the viewer background colour and outlined in
 * black, in opposite corners of the largest centered square. Unswapped, a half-size circle sits
 * top-left beneath a three-quarter square at bottom-right. Swapped, a 7/18 square sits top-left
 * beneath a 5/6 circle at bottom-right. Whichever shape is drawn second overlaps the first.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;
import solsavo.viewer.Colors;

/**
 * Icon with a square and a circle, one drawn over the other.
 */
public class DualCircleIcon extends AutosizedIcon {

	private boolean swapped;

	public DualCircleIcon(boolean swapped) {
		this.swapped = swapped;
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int iw, int ih) {

		int iconSize = Math.min(iw, ih);
		// Below 16 pixels the shapes would be too small, so nothing is drawn.
		if (iconSize < 16) {
			return;
		}

		// top-left corner:
		int x = (iw - iconSize) / 2;
		int y = (ih - iconSize) / 2;

		int lineWidth = Drawing.getLineWidth(iconSize);
		// half the line width, since the stroke is centered on the outline
		float lineOffset = lineWidth / 2f;

		int sizeT, sizeB;
		if (swapped) {
			// Sizes are rounded fractions of the side minus one line width, for example iconSize
			// 32 with lineWidth 2 leaves 30. Swapped, that gives (210 + 9) / 18 = 12 and (150 + 3)
			// / 6 = 25, while unswapped it gives 31 / 2 = 15 and (90 + 2) / 4 = 23.
			sizeT = ((iconSize - lineWidth) * 7 + 9) / 18;
			sizeB = ((iconSize - lineWidth) * 5 + 3) / 6;
		}
		else {
			sizeT = (iconSize - lineWidth + 1) / 2;
			sizeB = ((iconSize - lineWidth) * 3 + 2) / 4;
		}

		Rectangle2D.Float rect = new Rectangle2D.Float();
		rect.width = swapped ? sizeT : sizeB;
		rect.height = rect.width;
		if (swapped) {
			rect.x = x + lineOffset;
			rect.y = y + lineOffset;
		}
		else {
			// The bottom-right anchor places the square opposite the circle, with the inset
			// keeping the outer stroke edge inside the icon.
			rect.x = x + iconSize - rect.width - lineOffset;
			rect.y = y + iconSize - rect.height - lineOffset;
		}
		Ellipse2D.Float ellipse = new Ellipse2D.Float();
		ellipse.width = swapped ? sizeB : sizeT;
		ellipse.height = ellipse.width;
		if (swapped) {
			ellipse.x = x + iconSize - ellipse.width - lineOffset;
			ellipse.y = y + iconSize - ellipse.height - lineOffset;
		}
		else {
			ellipse.x = x + lineOffset;
			ellipse.y = y + lineOffset;
		}

		Color bgCol = Colors.getBgCol();
		g.setStroke(new BasicStroke(lineWidth,  BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));

		// Each shape is filled before it is outlined, so the second shape's fill hides the part of
		// the first outline that it covers.
		if (swapped) {
			g.setColor(bgCol);
			g.fill(rect);
			g.setColor(Color.BLACK);
			g.draw(rect);
			g.setColor(bgCol);
			g.fill(ellipse);
			g.setColor(Color.BLACK);
			g.draw(ellipse);
		}
		else {
			g.setColor(bgCol);
			g.fill(ellipse);
			g.setColor(Color.BLACK);
			g.draw(ellipse);
			g.setColor(bgCol);
			g.fill(rect);
			g.setColor(Color.BLACK);
			g.draw(rect);
		}
	}

}
