/*
 * Draws a line under the laid-out text of a JLabel or an AbstractButton. Each call sets the view
 * rectangle to the component's size minus its insets and lets SwingUtilities.layoutCompoundLabel
 * place the icon and the text. The line is drawn ascent plus descent minus one below textRect.y.
 * The three rectangles are static and reused by every call, so calls must stay on one thread,
 * normally the event thread.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class MnemonicUnderliner {
	private static Rectangle viewRect = new Rectangle();
	private static Rectangle iconRect = new Rectangle();
	private static Rectangle textRect = new Rectangle();

	private MnemonicUnderliner() {
	}

	public static void drawLabelUnderline(Graphics graphics, JLabel jLabel) {
		MnemonicUnderliner.drawLabelUnderlineThick(graphics, jLabel, false);
	}

	public static void drawLabelUnderlineThick(Graphics graphics, JLabel jLabel, boolean bl) {
		Insets insets = jLabel.getInsets();
		viewRect.x = insets.left;
		viewRect.y = insets.top;
		viewRect.width = jLabel.getWidth() - (insets.left + insets.right);
		viewRect.height = jLabel.getHeight() - (insets.top + insets.bottom);
		iconRect.setBounds(0, 0, 0, 0);
		textRect.setBounds(0, 0, 0, 0);
		FontMetrics fontMetrics = graphics.getFontMetrics();
		SwingUtilities.layoutCompoundLabel(jLabel, fontMetrics, jLabel.getText(), jLabel.getIcon(),
				jLabel.getVerticalAlignment(), jLabel.getHorizontalAlignment(), jLabel.getVerticalTextPosition(),
				jLabel.getHorizontalTextPosition(), viewRect, iconRect, textRect, jLabel.getIconTextGap());
		graphics.setColor(jLabel.getForeground());
		int n = fontMetrics.getAscent() + fontMetrics.getDescent() - 1;
		// The label's line is one pixel tall, and the thick form adds height / 15: a font height
		// of 16 gives 1 + 1 = 2 pixels.
		graphics.fillRect(textRect.x, textRect.y + n, textRect.width, 1 + (bl ? fontMetrics.getHeight() / 15 : 0));
	}

	public static void drawButtonUnderline(Graphics graphics, AbstractButton abstractButton) {
		MnemonicUnderliner.paintButtonUnderline(graphics, abstractButton, false);
	}

	public static void drawDashedButtonUnderline(Graphics graphics, AbstractButton abstractButton) {
		MnemonicUnderliner.paintButtonUnderline(graphics, abstractButton, true);
	}

	private static void paintButtonUnderline(Graphics graphics, AbstractButton abstractButton, boolean bl) {
		Insets insets = abstractButton.getInsets();
		viewRect.x = insets.left;
		viewRect.y = insets.top;
		viewRect.width = abstractButton.getWidth() - (insets.left + insets.right);
		viewRect.height = abstractButton.getHeight() - (insets.top + insets.bottom);
		iconRect.setBounds(0, 0, 0, 0);
		textRect.setBounds(0, 0, 0, 0);
		FontMetrics fontMetrics = graphics.getFontMetrics();
		int padding = 0;
		SwingUtilities.layoutCompoundLabel(abstractButton, fontMetrics, abstractButton.getText(),
				abstractButton.getIcon(), abstractButton.getVerticalAlignment(),
				abstractButton.getHorizontalAlignment(), abstractButton.getVerticalTextPosition(),
				abstractButton.getHorizontalTextPosition(), viewRect, iconRect, textRect,
				abstractButton.getIconTextGap());
		graphics.setColor(abstractButton.getForeground());
		int n = fontMetrics.getAscent() + fontMetrics.getDescent() - 1;
		// The button's stroke width grows with font height, rounded to the nearest tenth. A height
		// of 16 gives (16 + 5) / 10 = 2, and a height of 4 gives max(1, 0) = 1.
		int n2 = Math.max(1, (fontMetrics.getHeight() + 5) / 10);
		Graphics2D graphics2D = (Graphics2D) graphics;
		if (bl) {
			// Dashed stroke with butt caps and miter joins, where each dash and each gap is twice
			// the stroke width.
			graphics2D.setStroke(new BasicStroke(n2, 0, 0, 10.0f, new float[]{n2 * 2, n2 * 2}, 0.0f));
		} else {
			graphics2D.setStroke(new BasicStroke(n2));
		}
		// The line is pushed down by half the stroke width because a stroke is centred on its
		// path, so the stroke's top edge lands on the row where the label's fill starts.
		float f = (float) textRect.y + (float) n + (float) n2 / 2.0f;
		graphics2D.draw(
				new Line2D.Float((float) textRect.x, f, (float) (textRect.x + textRect.width), f));
	}

	/**
	 * Uses the same thickening rule as the thick label line, 1 + n / 15; for example, n = 30 gives
	 * 3.
	 */
	public static int strokeWidthFor(int n) {
		return 1 + n / 15;
	}
}
