/*
 * Paints a run of glyphs, scaled to fit the icon's smaller side, by filling each glyph in a fixed
 * light color and then stroking it in black. The font name comes from a static decoded string, and
 * the fill color is set in the static initializer.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;

import solsavo.AutosizedIcon;
import solsavo.Drawing;

public class OutlinedTextIcon extends AutosizedIcon
{

	private static Color outlineColor;
	private static String fontName = decodeXor(toXorChars(""));

	public OutlinedTextIcon()
	{
	}

	@Override
	public void paintImage(Toolkit toolkit, Graphics2D gfx, int width, int height)
	{
	    int size = Math.min(width, height);
		// Below 4 pixels on the smaller side nothing is drawn, since the stroke would leave little
		// room.
		if (size < 4)
			return;
		int lineWidth = Drawing.getLineWidth(size);
		// Style 3 is Font.BOLD | Font.ITALIC. The size 12 is not passed on, because scaleFontToFit
		// receives only the name and the style.
		Font font = new Font(fontName, 3, 12);
		// The fitting box is reduced by the stroke width, so the outline stays inside the icon.
		GlyphVector glyphvector = Drawing.scaleFontToFit(
				font.getName(), 
				font.getStyle(), "", 
				size-lineWidth, 
				size-lineWidth, 
				gfx).createGlyphVector(gfx.getFontRenderContext(), ""
		);
		Rectangle2D rectangle2d = glyphvector.getVisualBounds();
		// Centers the visual bounds; for example, a width of 32 with bounds 20 wide gives x = 6.
		// Subtracting the bounds' own x and y below places the visible ink, not the baseline
		// origin, at (x, y).
		int x = (width - (int)Math.floor(rectangle2d.getWidth())) / 2;
		int y = (height - (int)Math.floor(rectangle2d.getHeight())) / 2;
		// Cap value 2 is BasicStroke.CAP_SQUARE, and round joins soften the corners of the
		// outline.
		gfx.setStroke(new BasicStroke(lineWidth, 2, BasicStroke.JOIN_ROUND));
		for(int glyph = 0; glyph < glyphvector.getNumGlyphs(); glyph++)
		{
			gfx.setColor(outlineColor);
			Shape shape = glyphvector.getGlyphOutline(
					glyph, 
					(float) x - (float) rectangle2d.getX(), 
					(float) y - (float) rectangle2d.getY()
			);
			// The fill comes before the draw, so the black stroke lies on top of the fill.
			gfx.fill(shape);
			gfx.setColor(Color.BLACK);
			gfx.draw(shape);
		}

	}

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        // Only a one-char input is pre-XORed, here with 0x2e; longer inputs pass through
        // unchanged.
        if (c.length == 1) {
            c[0] ^= 0x2e;
        }
        return c;
    }

    // Reverses the string obfuscation with a repeating five-value XOR key.
    private static String decodeXor(char[] c) {
        // The key depends on i % 5, so index 5 uses 60 and index 8 uses 38; the array is changed
        // in place and the result interned.
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 38;
                    break;
                default:
                    key = 46;
                    break;
            }
            c[i] = (char) (c[i] ^ key);
        }
        return new String(c).intern();
    }


	static 
	{
		// The fill color shared by every instance is set once when the class loads.
		outlineColor = new Color(214, 188, 244);
	}
}
