/*
 * Paints a push-pin icon in a square the size of the smaller of width and height, centred in the
 * other dimension. The outline is one GeneralPath: arcs form the rounded head, straight lines form
 * the shaft and point, and a second closed part adds a small round area. The path is filled and
 * stroked twice, first mirrored horizontally and then unmirrored, before a small dot is filled
 * near the centre. The gradient fill is cached in static fields keyed by size alone, so repeated
 * paints at one size reuse it.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class PinIcon extends AutosizedIcon
{
	/**
	 * Shared by every PinIcon and replaced whenever a paint call has a size other than cachedSize.
	 */
	private static Paint fillPaint;
	/**
	 * fillPaint is only valid for this size.
	 */
	private static int cachedSize = -1;
	/**
	 * Sets size and paint together so the cached pair always matches.
	 */
	private static void cacheState(int size, Paint fillPaint)
	{
		PinIcon.cachedSize = size;
		PinIcon.fillPaint = fillPaint;
	}
	@Override
	public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height)
	{
		int size = Math.min(width, height);
		// Squares smaller than 3 pixels are not drawn at all.
		if (size < 3)
			return;
		// Centres the square in the longer side; for example width 20 and height 16 give size 16,
		// startX 2, startY 0.
		int startX = (width - size) / 2;
		int startY = (height - size) / 2;
		Paint fillPaint;
		if(size != PinIcon.cachedSize)
		{
			fillPaint =
				new GradientPaint(
					startX + size - size / 4F,
					startY + size / 4F,
					Color.getHSBColor(0F, 0F, 1F),
					startX,
					startY + size,
					Color.getHSBColor(0F, 0F, 0.7F));
			PinIcon.cacheState(size, fillPaint);
		}
		int stroke = Drawing.getLineWidth(size);
		float halfStroke = stroke / 2F;
		// Integer division rounds down; for size 16 this gives shaftDiameter 4, shaftRadius 2,
		// topOffset ((int) 6.5 + 3) / 4 = 2, topDiameter 23 / 15 ≈ 1.53 and pinPointRadius 20 / 9
		// / 2 ≈ 1.11.
		int shaftDiameter = (size + 2) / 4;
		float shaftRadius = shaftDiameter / 2F;
		int topOffset = ((int) (shaftRadius * 3 + 0.5) + 3) / 4;
		float topDiameter = (size + 7) / 15F;
		float pinPointRadius = (size + 4) / 9F / 2;
		// Angle in degrees whose sine is half of topDiameter over shaftRadius; it trims the first
		// and third arcs. For size 16 that is asin(0.767 / 2) ≈ 22.5.
		float arcFrom45 = (float) Math.toDegrees(Math.asin((double) (topDiameter / 2) / shaftRadius));

		// One Arc2D is reused for every arc, and each arc is appended to the outline before its
		// fields are changed again.
		Arc2D.Float arc = new Arc2D.Float();
		arc.x = startX + topOffset + halfStroke;
		arc.y = startY + size - shaftRadius * 2 - topOffset - halfStroke;
		arc.width = shaftRadius * 2;
		arc.height = shaftRadius * 2;
		arc.start = 45 + arcFrom45;
		arc.extent = 90 - arcFrom45;
		// It's already at the start position.
		PathIterator outlinePathIterator =
			arc.getPathIterator(null);
		GeneralPath outline = new GeneralPath();
		boolean moveTo = false;
		Drawing.appendPath(outline, outlinePathIterator, moveTo);

		// The width and height carry over from the first arc, so this is a half circle of the same
		// radius set at the corner without the topOffset shift.
		arc.x = startX + halfStroke;
		arc.y = startY + size - shaftRadius * 2 - halfStroke;
		arc.start = 135;
		arc.extent = 180;
		moveTo = true;
		Drawing.appendPath(outline, arc.getPathIterator(
					null), moveTo);

		arc.x = startX + topOffset + halfStroke;
		arc
			.y =
				startY + size - shaftRadius * 2 - topOffset - halfStroke;
		arc.start = -45;
		arc.extent = 90 - arcFrom45;
		moveTo = true;
		Drawing.appendPath(
			outline,
			arc.getPathIterator(null),
			moveTo);

		// For size 16, innerRadius is 2 + 4 = 6.
		int innerRadius = topOffset + shaftDiameter;
		outline.lineTo(
			startX + halfStroke + innerRadius + pinPointRadius,
			startY + size - halfStroke - innerRadius + pinPointRadius);
		// The next point moves by pinLength in x and by -pinLength in y, a 45 degree run; for size
		// 16 it is 16 - 7.11 - 2.22 - stroke ≈ 6.67 - stroke.
		float pinLength = size - (innerRadius + pinPointRadius) - pinPointRadius * 2 - stroke;
		outline.lineTo(
			startX + halfStroke + innerRadius + pinPointRadius + pinLength,
			startY
				+ size
				- halfStroke
				- innerRadius
				+ pinPointRadius
				- pinLength);
		outline.lineTo(
			startX + halfStroke + innerRadius + pinPointRadius + pinLength,
			startY + halfStroke);
		outline.lineTo(
			startX + halfStroke + innerRadius - pinPointRadius,
			startY
				+ size
				- halfStroke
				- innerRadius
				- pinPointRadius);
		outline.closePath();

		// Never below 1; for size 16, (20 + 3) / 12 / 2 ≈ 0.96, so 1 is used.
		float roundAreaRadius =
			Math.max(1, ((shaftDiameter * 5) + 3) / 12F / 2);
		arc.x = startX + shaftRadius - roundAreaRadius + halfStroke;
		arc.y = startY + size - shaftRadius - roundAreaRadius - halfStroke;
		arc.width = 2 * roundAreaRadius;
		arc.height = 2 * roundAreaRadius;
		arc.start = -45;
		arc.extent = -180;
		moveTo = false;

		Drawing.appendPath(
			outline,
			arc.getPathIterator(null),
			moveTo);

		// The same circle shifted right and up by topOffset forms the second half of the round
		// area.
		arc.x += topOffset;
		arc.y -= topOffset;
		arc.start = 135;
		arc.extent = -180;
		moveTo = true;
		Drawing.appendPath(
			outline,
			arc.getPathIterator(null),
			moveTo);

		outline.closePath();

		// Now save the transform to be restored later.
		AffineTransform originalTransform = g.getTransform();
		// Mirror horizontally reversal.
		AffineTransform mirrorTransform =
			(AffineTransform) originalTransform.clone();
		// Scaling by -1 and then translating by -(startX + size) maps x to startX + size - x; with
		// startX 0 and size 16, x 3 becomes 13.
		mirrorTransform.scale(-1, 1);
		// Move left edge of mirror to right edge of bounds.
		mirrorTransform.translate(-startX - size, 0);
		g.setTransform(mirrorTransform);

		// Pins with pinPointRadius of 1.25 or less, which means size 18 or below, get plain white
		// instead of the gradient.
		if (pinPointRadius > 1.25F)
			g.setPaint(PinIcon.fillPaint);
		else
			g.setColor(Color.WHITE);
		g.fill(outline);
		g.setStroke(
			new BasicStroke(stroke, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND));
		g.setColor(Color.BLACK);
		g.draw(outline);

		// Restores the caller's transform, so the unmirrored outline is drawn over the mirrored
		// one and the Graphics2D is left as it was found.
		g.setTransform(originalTransform);
		if (pinPointRadius > 1.25F)
			g.setPaint(PinIcon.fillPaint);
		else
			g.setColor(Color.WHITE);
		g.fill(outline);
		g.setColor(Color.BLACK);
		g.draw(outline);

		// The dot is filled in the last colour set, black, with 0.7 of pinPointRadius as its
		// radius; for size 16 that is about 0.78.
		float circleX = startX + size / 2F;
		float circleY = startY + size / 2F;
		float circleRadius = pinPointRadius * 0.7F;
		g.fill(
			new Ellipse2D.Float(
				circleX - circleRadius,
				circleY - circleRadius,
				circleRadius * 2,
				circleRadius * 2));
	}
}
