/*
 * Paints a filled, framed square beside the left or right edge, vertically centered. It then draws
 * either a small inner square, when the owner's model is active, or an arrow. In the left position
 * the arrow is a straight bar to the right edge; otherwise a curve drops from the square to a
 * downward head near the left edge. All sizes scale from the font's line height, and a hidden
 * panel requests zero size.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Sizes;

/**
 *  Panel that paints the launch square and, unless the null square is
 *     shown, an arrow leading from it.
 *
 *
 */
class LaunchArrowPanel extends JPanel {
	final LabelPanelOwner owner;

	private LaunchArrowPanel(LabelPanelOwner refreshOwner) {
		super();
		this.owner = refreshOwner;
	}

	@Override
	public void paintComponent(Graphics givenG) {
		super.paintComponent(givenG);
		Graphics2D g = (Graphics2D) givenG;

		// Every size below is derived from this line height, so the drawing scales with the font.
		int baseLength = givenG.getFontMetrics().getHeight();
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
				RenderingHints.VALUE_STROKE_PURE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		int height = getHeight();
		int width = getWidth();
		int arrowWidth = Sizes.getArrowHeadWidth(baseLength);
		// arrowWidth is the head's half-width; arrowWidth 8 gives arrowLength 12.
		int arrowLength = 3 * arrowWidth / 2;
		int arrowHeight = Sizes.getThickEdge(baseLength);
		int framePixels = Sizes.getThinEdge(baseLength);
		int nullRadius = Sizes.getNullSquare(baseLength);
		int pixelRadius = Sizes.getLaunchSquare(baseLength);
		// This is half a pixel when the bar thickness is odd: 3 gives 0.5 and 4 gives 0. It shifts
		// both the center line and the downward head's x.
		float oddPixelAdjust = (arrowHeight % 2) * 0.5f;
		float yCenter = (height / 2) + oddPixelAdjust;
		float xCenter;
		if (owner.getHorzPosition() == LabelHorzPosition.LEFT) {
			xCenter = (pixelRadius / 2f) + Sizes.getNarrowBorder(baseLength);
		}
		else {
			xCenter = width - (pixelRadius / 2f) - Sizes.getNarrowBorder(baseLength);
		}
		givenG.setColor(owner.getLaunchColor());
		givenG.fillRect((int) (xCenter - pixelRadius / 2d), (int) (yCenter - pixelRadius / 2d),
				pixelRadius, pixelRadius);
		g.setColor(getForeground());
		PaintUtil.drawRect(givenG, (int) (xCenter - pixelRadius / 2d), (int) (yCenter - pixelRadius / 2d), pixelRadius,
				pixelRadius, framePixels);
		if (isNullVisible()) {
			givenG.setColor(getForeground());
			givenG.fillRect((int) (xCenter - nullRadius / 2d), (int) (yCenter - nullRadius / 2d), nullRadius, nullRadius);
		}
		else {
			if (owner.getHorzPosition() == LabelHorzPosition.LEFT) {
				GeneralPath arrowHead = new GeneralPath();
				arrowHead.moveTo(width, yCenter);
				arrowHead.lineTo(width - arrowLength, yCenter - arrowWidth);
				arrowHead.lineTo(width - arrowLength, yCenter + arrowWidth);
				arrowHead.closePath();
				g.fill(arrowHead);
				// The bar runs from the square's center to the base of the head.
				g.fill(new Rectangle2D.Double(
						xCenter, yCenter - arrowHeight/2f,
						width - arrowLength - xCenter, arrowHeight));
			}
			else {
				float x = arrowWidth + oddPixelAdjust;
				GeneralPath arrowHead = new GeneralPath();
				arrowHead.moveTo(x, height);
				arrowHead.lineTo(x - arrowWidth, height - arrowLength);
				arrowHead.lineTo(x + arrowWidth, height - arrowLength);
				arrowHead.closePath();
				g.fill(arrowHead);
				GeneralPath path = new GeneralPath();
				path.moveTo(xCenter, yCenter);
				// The bend is kept at least two head lengths above the bottom: height 40,
				// arrowLength 12 and yCenter 20 give 16.
				int yControl = (int) Math.min(height - 2 * arrowLength, yCenter);
				path.curveTo(x, yControl, x, yControl, x, height - arrowLength);
				Stroke old = g.getStroke();
				// The curve is 0.8 of the bar thickness but never under one pixel, and the old
				// stroke is restored after drawing.
				float tmpThickness = Math.max(1f, arrowHeight * 0.8f);
				g.setStroke(new BasicStroke(tmpThickness));
				g.draw(path);
				g.setStroke(old);
			}
		}
	}

	public boolean isNullVisible() {
		return owner.getModel() != null && TooltipUtil.isActive(owner.getModel());
	}

	@Override
	public Dimension getPreferredSize() {
		if (!isVisible())
			return new Dimension(0, 0);
		Graphics g = owner.getPanel().getGraphics();
		// getGraphics is null until the owner's panel is displayable, so zero size is reported
		// until then.
		if (g == null) {
			return new Dimension(0, 0);
		}
		g.setFont(owner.getPanel().getFont());
		int baseMetric = g.getFontMetrics().getHeight();
		int px;
		if (isNullVisible()) {
			px = Sizes.getLaunchSquare(baseMetric) + Sizes.getNarrowBorder(baseMetric);
		}
		else {
			// Arrow mode adds room for three head half-widths, and the height is always one text
			// line.
			px = Sizes.getLaunchSquare(baseMetric) + 3 * Sizes.getArrowHeadWidth(baseMetric) + Sizes.getNarrowBorder(baseMetric);
		}
		Dimension answer = new Dimension(px, baseMetric);
		return answer;
	}

	@Override
	public Color getForeground() {
		// owner is null until the constructor assigns it, so earlier calls use the inherited
		// color.
		return owner == null ? super.getForeground() : owner.getPanel().getForeground();
	}

	@Override
	public boolean isVisible() {
		if (!super.isVisible())
			return false;
		// When the model has a label, the model's visibility decides; otherwise
		// owner.isVisibleNoModel decides.
		boolean lightWeight = owner.getModel() != null && TooltipUtil.getLabel(owner.getModel()) != null;
		if (lightWeight && TooltipUtil.isVisible(owner.getModel()))
			return true;
		return (!lightWeight) && owner.isVisibleNoModel();
	}

	LaunchArrowPanel(LabelPanelOwner refreshOwner, ValueComparator ignored) {
		this(refreshOwner);
	}

}
