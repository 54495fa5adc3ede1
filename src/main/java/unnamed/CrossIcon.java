/*
 * Paints two green gradient crosses via Drawing.drawCross, one at the top-left and one at the
 * bottom-right of the largest square centered in the icon area. The two gradient paints live in
 * static fields shared by every instance. They are rebuilt only when the computed cross size
 * differs from the size they were made for.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

/**
 * Icon with two gradient-filled crosses.
 */
public class CrossIcon extends AutosizedIcon {

	private static Paint firstPaint;

	private static Paint secondPaint;

	// the size for which the paint instances have been created
	private static int lastSize = -1;

	private static void setPaints(int size, Paint first, Paint second) {
		lastSize = size;
		firstPaint = first;
		secondPaint = second;
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int iw, int ih) {

		// The drawing fits into a centered square, and below 4 pixels nothing is drawn at all.
		int iconSize = Math.min(iw, ih);
		if (iconSize < 4) {
			return;
		}

		// top-left corner:
		int x = (iw - iconSize) / 2;
		int y = (ih - iconSize) / 2;

		// The cross side is about 70% of the square side, for example iconSize 20 gives (140 + 3)
		// / 10 = 14.
		int crossSize = (iconSize * 7 + 3) / 10;

		// Each gradient runs diagonally from a fifth of the cross size inside its start corner to
		// a fifth before its far corner, going from pale light green to saturated darker green.
		if (crossSize != lastSize) {
			setPaints(crossSize,
				   new GradientPaint((float)crossSize / 5, (float)crossSize / 5,
						     Color.getHSBColor(0.333f, 0.3f, 0.95f),
						     (float)crossSize - (float)crossSize / 5, (float)crossSize - (float)crossSize / 5,
						     Color.getHSBColor(0.333f, 1, 0.75f)),
				   new GradientPaint((float)(iconSize - crossSize) + (float)crossSize / 5,
						     (float)(iconSize - crossSize) + (float)crossSize / 5,
						     Color.getHSBColor(0.333f, 0.3f, 0.95f),
						     (float)iconSize - (float)crossSize / 5, (float)iconSize - (float)crossSize / 5,
						     Color.getHSBColor(0.333f, 1, 0.75f)));
		}

		Drawing.drawCross(g, x, y, crossSize, iconSize, firstPaint, 1.1f);
		Drawing.drawCross(g, x + iconSize - crossSize, y + iconSize - crossSize, crossSize, iconSize, secondPaint, 1.1f);
	}

}
