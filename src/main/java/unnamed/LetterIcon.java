/*
 * Paints a square, bordered icon holding a file image from ShadowIconRenderer, with an optional
 * line of text in a panel below it. Each instance draws from either an IconText or a GIconData.
 * The forText and forData factories cache instances per container name, so repeated calls with the
 * same container and key return the same icon. paintImage derives every size from the smaller side
 * of the area, clears it, draws the text image or a white square, places the file image, then
 * draws the border, with an inner stripe once the border is thick enough.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import solsavo.Drawing;
import solsavo.GIconData;
import solsavo.ScalableIcon;

/**
 * <p>
 * Scalable icon showing a file icon, optional text below it, and a border.<br>
 *
 */
public class LetterIcon extends ScalableIcon {

    /**
     * Raw maps from container name to a per-container icon map, hence the casts in the factories.
     */
    private static Map iconsByText = new HashMap<String, Map<IconText, LetterIcon>>();
    private static Map iconsByData = new HashMap<String, Map<Object, LetterIcon>>();
    private static Font font;

    private IconText textSource;
    private GIconData iconData;

    private static String[] labels = {
            fromXorChars(toXorChars("")),
            fromXorChars(toXorChars("")),
    };

    public LetterIcon(IconText textSource) {
        super(16, 16);
        this.textSource = textSource;
    }

    public LetterIcon(GIconData iconData) {
        super(16, 16);
        this.iconData = iconData;
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(new StartupTask());
    }

    public static LetterIcon forText(IconText key, String containerName) {
        Map<IconText, LetterIcon> textIconMap = (Map) iconsByText.get(containerName);

        if (textIconMap == null) {
            textIconMap = new HashMap<IconText, LetterIcon>();
            iconsByText.put(containerName, textIconMap);
        }

        LetterIcon icon = textIconMap.get(key);
        if (icon != null)
            return icon;

        icon = new LetterIcon(key);
        textIconMap.put(key, icon);

        return icon;
    }

    /**
     * Caches by key.getKey() rather than by the GIconData itself, so different data objects with
     * equal keys in one container share whichever icon was made first.
     */
    public static LetterIcon forData(GIconData key, String containerName) {
        Map<Object, LetterIcon> dataIconMap = (Map) iconsByData.get(containerName);

        if (dataIconMap == null) {
            dataIconMap = new HashMap<Object, LetterIcon>();
            iconsByData.put(containerName, dataIconMap);
        }

        LetterIcon icon = dataIconMap.get(key.getKey());
        if (icon != null)
            return icon;

        icon = new LetterIcon(key);
        dataIconMap.put(key.getKey(), icon);

        return icon;
    }

    /**
     * Tries a TrueType file in the bin directory and ignores I/O and format errors, then falls
     * back to a bold font of size 1. Size 1 is enough because paintImage passes the font through
     * Drawing.scaleFontToFit before using it. Once set, the font is reused and loading is never
     * retried.
     */
    private static Font loadFont() {
        if (font != null)
            return font;

        try {
            File binDir = ProjectPaths.getBinDir();
            if (binDir != null)
                font = Font.createFont(Font.TRUETYPE_FONT, new File(binDir, labels[0]));
        }
        catch (IOException e) {}
        catch (FontFormatException e) {}

        if (font == null)
            font = new Font(labels[1], Font.BOLD, 1);

        return font;
    }

    @Override
    public void paintImage(Toolkit toolkit, Graphics2D g, int width, int height) {
        int size = Math.min(width, height);

        String text = "";
        if (textSource != null)
            text = textSource.getText();
        else {
            // A null text from GIconData counts as empty; the IconText path has no such check, so
            // its text must be non-null.
            text = iconData.getText();
            if (text == null)
                text = "";
        }

        boolean hasText = text.length() > 0;

        // For size 16 with text: panel 18/4 = 4, pad 22/12 = 1, extra 28/24 = 1, icon 16-4-2-3 =
        // 7. Without text the icon gets 16-0-2-2 = 12.
        int textPanelHeight = hasText ? (size + 2) / 4 : 0;
        int padSize = (size + 6) / 12;
        int extraSpace = (size + 12) / 24;
        int iconSize = size - textPanelHeight - padSize * 2 - extraSpace * (hasText ? 3 : 2);

        // first fill in everything with transparency
        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, width, height);

        // center the square icon area, rounding to whole pixels
        int x = (int) (((width - size) / 2.0) + 0.5);
        // For a 20 by 16 area, size is 16, x = (int)(2.0+0.5) = 2 and y = 0.
        int y = (int) (((height - size) / 2.0) + 0.5);

        if (hasText) {
            // The text image is a full square with its own white background, so drawing it takes
            // the place of the white fill used when there is no text.
            Image textImage = g.getDeviceConfiguration().createCompatibleImage(size, size);
            Graphics2D textG = (Graphics2D) textImage.getGraphics();

            AwtSwingUtils.applyTextHints(toolkit, textG, true);

            textG.setColor(Color.WHITE);
            textG.fillRect(0, 0, size, size);

            Font font2 = loadFont();
            // Fit height is the text panel; fit width is the square minus border and spacing on
            // both sides.
            font2 = Drawing.scaleFontToFit(font2, text, textPanelHeight, size - padSize * 2 - extraSpace * 2, textG);

            textG.setFont(font2);

            GlyphVector glyphVector = font2.createGlyphVector(textG.getFontRenderContext(), text);
            Rectangle2D bounds = glyphVector.getVisualBounds();

            textG.setColor(Color.BLACK);
            // Centers the glyph bounds horizontally on size/2 and vertically inside the text
            // panel, which sits just above the bottom border and spacing.
            textG.drawString(text, (int) (size / 2.0 - bounds.getCenterX() + 0.5),
                    size - padSize - extraSpace - textPanelHeight + (int) (textPanelHeight / 2.0 - bounds.getCenterY() + 0.5));

            textG.dispose();

            g.drawImage(textImage, x, y, null);
        }
        else {
            g.setColor(Color.WHITE);
            g.fillRect(x, y, size, size);
        }

        // the icon image and its bounds
        Rectangle2D.Double shapeBounds = new Rectangle2D.Double();
        Rectangle2D.Double paddedBounds = new Rectangle2D.Double();
        // shapeBounds and paddedBounds are passed in empty and read after the call to place the
        // image.
        Image fileImage = ShadowIconRenderer.createIcon(toolkit, g.getDeviceConfiguration(), iconSize, shapeBounds, paddedBounds);

        int iconX = (int) ((size / 2.0f) - shapeBounds.getCenterX() + 0.5);
        // Pulls the image left if its padded right edge would reach into the right border.
        if ((iconX + paddedBounds.getMaxX()) > size - padSize)
            iconX = size - padSize - (int) (paddedBounds.getMaxX());

        // With text, the image is pinned near the top just inside the border, leaving the lower
        // part to the text panel; without text, it is centered vertically and clamped the same way
        // as iconX.
        int iconY = hasText ?
                padSize + extraSpace - 1 :
                (int) ((size / 2.0f) - shapeBounds.getCenterY() + 0.5);

        if (!hasText && (iconY + paddedBounds.getMaxY()) > size - padSize)
            iconY = size - padSize - (int) (paddedBounds.getMaxY());

        g.drawImage(fileImage, x + iconX, y + iconY, null);

        // draw the border; thick borders are drawn in black
        if (textSource != null)
            g.setColor(padSize >= 3 ? Color.BLACK : textSource.getBorder());
        else
            g.setPaint(padSize >= 3 ? Color.BLACK : iconData.getBorderPaint(x, y, size));

        // Four strips of width padSize frame the square and overlap at the corners; padSize
        // reaches 3 from size 30 on, since (30+6)/12 = 3.
        g.fillRect(x, y, size, padSize);
        g.fillRect(x, y, padSize, size);
        g.fillRect(x, y + size - padSize, size, padSize);
        g.fillRect(x +    size - padSize, y, padSize, size);

        // for very thick borders, a second border is drawn inset from the first border.
        if (padSize >= 3) {
            // For padSize 4: inset 5/4 = 1 and thickness 4-2 = 2, so the fill-colored stripe
            // leaves one black pixel on each side.
            int inset = (padSize + 1) / 4;
            int thickness = padSize - 2 * inset;

            int strippedX = x + inset;
            int strippedY = y + inset;
            int strippedSize = size - 2 * inset;

            if (textSource != null)
                g.setColor(textSource.getFill());
            else
                g.setPaint(iconData.getOutlinedBorderPaint(x, y, size));

            g.fillRect(strippedX, strippedY, strippedSize, thickness);
            g.fillRect(strippedX, strippedY, thickness, strippedSize);
            g.fillRect(strippedX, strippedY + strippedSize - thickness, strippedSize, thickness);
            g.fillRect(strippedX + strippedSize - thickness, strippedY, thickness, strippedSize);
        }
    }



    /**
     * One-character strings are flipped with 1 first; each character is then XORed with key entry
     * i % 5 in fromXorChars and the result is interned.
     */
    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) chars[0] = (char) (chars[0] ^ (char) 1);
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        int len = chars.length;
        char[] xor = chars;
        for (int i = 0; len > i; i++) xor[i] = (char) (xor[i] ^ (char) new int[] {0x26, 0x77, 0x5, 0xe,
        0x1}[i % 5]);
        return new String(xor).intern();
    }

}
