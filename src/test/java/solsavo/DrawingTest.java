package solsavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class DrawingTest
{
	private static Graphics2D graphics(BufferedImage image)
	{
		return image.createGraphics();
	}

	/** Line widths grow with the icon, from one pixel at 16. */
	@Test
	public void lineWidthsScale()
	{
		assertEquals(1, Drawing.getLineWidth(16));
		assertEquals(2, Drawing.getLineWidth(32));
		assertEquals(3, Drawing.getLineWidth(48));
		assertTrue(Drawing.getDoubleLineWidth(16) >= 2 * Drawing.getLineWidth(16));
		assertTrue(Drawing.getTripleLineWidth(16) >= 3 * Drawing.getLineWidth(16));
	}

	/** A page keeps inside its box, aligned left, centred or right as asked. */
	@Test
	public void pageAlignmentAndAreas()
	{
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = graphics(image);
		Rectangle[] left = Drawing.drawPage(g, 0, 0, 40, 40, Color.WHITE, true, -1);
		Rectangle[] right = Drawing.drawPage(g, 0, 0, 40, 40, Color.WHITE, true, 1);
		int width = Drawing.getPageWidth(40);
		assertEquals(Drawing.getLineWidth(40), left[1].x);
		assertEquals(40 - width + Drawing.getLineWidth(40), right[1].x);
		assertTrue(left[0].y > left[1].y);
		assertEquals(left[0].y + left[0].height, left[1].y + left[1].height);
		assertTrue(new Rectangle(0, 0, 40, 40).contains(right[1]));
	}

	/** An arrow spans the asked part of its box, never less than its head. */
	@Test
	public void arrowLength()
	{
		assertEquals(16, Drawing.getArrowLength(32, 32, 0.75F, 0.5F));
		assertEquals(32, Drawing.getArrowLength(32, 32, 0.75F, 100F));
		assertTrue(Drawing.getArrowLength(32, 32, 1.0F, 0.01F) > 1);
	}

	/** Text is scaled to the height, or the width when that is tighter; no text leaves the font as is. */
	@Test
	public void scaleFontToFit()
	{
		Graphics2D g = graphics(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		Font base = new Font(Font.SANS_SERIF, Font.BOLD, 12);
		Font tall = Drawing.scaleFontToFit(base, "Hi", 40, 1000, g);
		Rectangle2D b = tall.createGlyphVector(g.getFontRenderContext(), "Hi").getVisualBounds();
		assertEquals(40, b.getHeight(), 2);
		Font narrow = Drawing.scaleFontToFit(base, "Wide text", 1000, 50, g);
		b = narrow.createGlyphVector(g.getFontRenderContext(), "Wide text").getVisualBounds();
		assertEquals(50, b.getWidth(), 3);
		Font empty = Drawing.scaleFontToFit(base, "", 24, 24, g);
		assertTrue(empty.getSize2D() > base.getSize2D());
	}
}
