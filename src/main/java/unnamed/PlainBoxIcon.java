/*
 * Paints a box icon centered in the given area: a rectangle filled with the background color and
 * outlined in black. Unless plain is set, it adds two vertical dividers and three small squares
 * near the lower-left, the upper-right and the center.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;
import solsavo.viewer.Colors;

public class PlainBoxIcon extends AutosizedIcon
{
	private boolean plain;
	
	public PlainBoxIcon(boolean plain)
	{
		this.plain = plain;
	}
	
	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		// Nothing is painted when the shorter side is below 16 pixels.
		if (size < 16)
			return;
		int lineWidth = Drawing.getLineWidth(size);
		// The stroke is centered on the path, so shifting by half the line width keeps the outline
		// inside the computed box.
		float offset = lineWidth / 2F;
		// About two sevenths of the size, rounded: a size of 16 gives 35/7 = 5, and a size of 32
		// gives 67/7 = 9.
		int cellSize = (size * 2 + 3) / 7;
		int innerGap = Math.min(cellSize - lineWidth - ((cellSize - lineWidth + 1) / 4) * 2, cellSize - 3 * lineWidth);
		int dividerSpacing = (((size - cellSize * 2 - lineWidth - innerGap - lineWidth) / 2) * 2) + innerGap + lineWidth;
		int mainSize = dividerSpacing + cellSize * 2;
		int subSize = (((size + 1) / 2 - innerGap - lineWidth + 1) / 2) * 2 + innerGap + lineWidth;
		int x = (width - (mainSize + lineWidth)) / 2;
		int y = (height - (subSize + lineWidth)) / 2;
		g.setStroke(new BasicStroke(lineWidth, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		Rectangle2D.Float rect = new Rectangle2D.Float(x + offset, y + offset, mainSize, subSize);
		g.setColor(Colors.getBgCol());
		g.fill(rect);
		g.setColor(Color.BLACK);
		g.draw(rect);
		if (plain)
			return;
		// Two vertical dividers, then three small squares.
		rect.x = x + cellSize;
		rect.width = lineWidth;
		g.fill(rect);
		rect.x += (float)dividerSpacing;
		g.fill(rect);
		// Insets each corner square so that it is centered within a band one cell plus one line
		// wide, measured from the box edge.
		int smallOffset = (cellSize + lineWidth - innerGap) / 2;
		rect.x = x + smallOffset;
		rect.y = y + subSize + lineWidth - (smallOffset + innerGap);
		rect.width = innerGap;
		rect.height = innerGap;
		g.fill(rect);
		rect.x = x + mainSize + lineWidth - (smallOffset + innerGap);
		rect.y = y + smallOffset;
		g.fill(rect);
		rect.x = x + (mainSize + lineWidth - innerGap + 1) / 2;
		rect.y = y + (subSize + lineWidth - innerGap + 1) / 2;
		g.fill(rect);
	}
}
