/*
 * Paints a triangular arrow with a gray gradient fill and a black outline. The arrow is sized from
 * the smaller side of the rectangle and centered in it. The gradient is cached in static fields
 * shared by every instance and is rebuilt only when the size changes.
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
 * A gray, right-pointing triangular arrow icon.
 * 
 *
 */
public class ArrowIcon2 extends AutosizedIcon {
	
	/**
	 * Starting at -1 means the first paint always builds the gradient.
	 */
	private static int lastSize = -1;
	private static Paint fillPaint;
	private static void setPaintState(int size,
			Paint fillPaint) {
		
		lastSize = size;
		ArrowIcon2.fillPaint = fillPaint;
	}
	
	public void paintImage(Toolkit toolkit, Graphics2D g,
			int width, int height) {
		
		// The symbol keeps its aspect ratio and is centered both
		// horizontally and vertically within the rectangle.
		int size = Math.min(width, height);
		
		if (size < 4) return;
		
		// For example, with size 20: (20 - 22/5)/2 = (20 - 4)/2 = 8. The arrow is then 2*8 = 16
		// tall and about 1.5*8 wide, so x = (20 - 25/2)/2 = 4 and y = (20 - 16)/2 = 2.
		int arrowSize = (size - (size + 2) / 5) / 2;
		
		int x = (width - (arrowSize * 3 + 1) / 2) / 2;
		int y = (height - arrowSize * 2) / 2;
		
		int lineWidth = Drawing.getLineWidth(size);
		float margin = lineWidth / 2f;
		
		if (size != lastSize) {
			Paint fillPaint = new GradientPaint(
					x + size / 5f, y + size / 5f, Color.getHSBColor(
							0, 0.0f, 0.78f), 
					x + size - size / 5f, y + size - size / 5f, Color.getHSBColor(
							0, 0.0f, 0.49f));
			setPaintState(size, fillPaint);
		}
		
		GeneralPath arrowHead = new GeneralPath();
		// Insetting by half the line width keeps the stroke inside the triangle's box.
		arrowHead.moveTo(x + margin, y + margin);
		arrowHead.lineTo(x + (arrowSize - margin) * 1.5f, y + arrowSize);
		arrowHead.lineTo(x + margin, y + arrowSize * 2 - margin);
		
		g.setPaint(fillPaint);
		g.fill(arrowHead);
		g.setStroke(new BasicStroke(lineWidth,
				BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER,
				1.5f));
		g.setColor(Color.BLACK);
		// The fill closes the shape implicitly, but the outline needs the path closed explicitly
		// to draw its third edge.
		arrowHead.closePath();
		g.draw(arrowHead);
	}
}
