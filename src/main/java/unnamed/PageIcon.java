/*
 * Paints a page through Drawing.drawPage with a white-to-light-grey gradient that is cached in
 * static fields per size. It then adds a blue box with a stem and branches, unless plain is set,
 * and draws four grey text lines. Every measurement derives from the two returned rectangles and
 * Drawing.getLineWidth.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PageIcon extends AutosizedIcon {

	private boolean plain;

	private static int cachedSize = -1;
	private static Paint pagePaint;

	public PageIcon(boolean plain) {
		this.plain = plain;
	}

	private static void cachePaint(int size, Paint paint) {
		cachedSize = size;
		pagePaint = paint;
	}

	public void paintImage(Toolkit toolkit, Graphics2D g2, int width, int height) {
		int size = Math.min(width, height);
		// Below 3 pixels nothing is drawn.
		if (size < 3)
			return;
		int offsetX = (width - size) / 2;
		int offsetY = (height - size) / 2;
		if (size != cachedSize) {
			cachePaint(size, new GradientPaint(size / 5.0f, size / 5.0f,
					Color.getHSBColor(0, 0, 1), size - (size / 5.0f),
					size - (size / 5.0f), Color.getHSBColor(0, 0, 0.95f)));
		}
		Rectangle[] bounds = Drawing.drawPage(g2, offsetX, offsetY, size, size, pagePaint, false, 0);
		int unit = Drawing.getLineWidth(size);
		// The box size keeps the parity of unit, so the stem centres exactly; for height 20 and
		// unit 1 it is 23/12*2+1 = 3.
		int boxSize = (bounds[0].height + 3) / 12 * 2 + (unit & 1);
		int freeHeight = bounds[0].height - boxSize - unit * 4;
		// Four equal gaps fill the space below the box, and top puts half of the division
		// remainder above them.
		int gap = (freeHeight - unit) / 4;
		int top = bounds[0].y + (freeHeight - gap * 4 + 1) / 2;
		int branch = (bounds[1].width + 2) / 4;
		int left = bounds[0].x + unit;
		// Fill the box at the top
		if (!plain) {
			g2.setColor(Color.BLUE);
			g2.fillRect(left, top, boxSize, boxSize);
		}
		int stemX = left + (boxSize - unit) / 2;
		int stemY = top + boxSize;
		// Draw the stem and its branches
		if (!plain) {
			g2.fillRect(stemX, stemY, unit, bounds[0].y + bounds[0].height - stemY);
			int branchY = stemY + gap;
			g2.fillRect(stemX, branchY, branch, unit);
			branchY += gap + unit;
			g2.fillRect(stemX, branchY, branch, unit);
			branchY += gap + unit;
			g2.fillRect(stemX, branchY, branch, unit);
			g2.fillRect(stemX + branch - unit, branchY, unit, gap + unit * 2);
			g2.fillRect(stemX + branch - unit, branchY + (gap + unit), branch, unit);
		}
		// Draw the text lines
		int lineHeight = (gap + unit / 2 * 2) / 4 * 2 + (unit & 1);
		int lineWidth = bounds[1].width - (stemX - left + branch + unit) - unit * 2;
		g2.setColor(Color.GRAY);
		// Each line starts half the height difference above its branch row, so it centres on that
		// branch; lineHeight keeps unit's parity, so this halves exactly.
		int lineY = top + boxSize + gap - (lineHeight - unit) / 2;
		g2.fillRect(stemX + branch + unit, lineY, lineWidth, lineHeight);
		lineY += gap + unit;
		g2.fillRect(stemX + branch + unit, lineY, lineWidth, lineHeight);
		lineY += gap + unit;
		g2.fillRect(stemX + branch + unit, lineY, lineWidth, lineHeight);
		lineY += gap + unit;
		// The fourth line is clipped so it ends at the bottom of bounds[0].
		if (lineY + lineHeight > bounds[0].y + bounds[0].height) {
			lineHeight = bounds[0].y + bounds[0].height - lineY;
		}
		// This line starts one branch further right, level with the lower segment of the last
		// branch.
		g2.fillRect(stemX + branch + branch, lineY, lineWidth - branch + unit, lineHeight);
	}

}
