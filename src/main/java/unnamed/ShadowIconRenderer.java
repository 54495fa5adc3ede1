/*
 * Renders a text icon with a soft drop shadow into translucent images. Each render draws the text
 * in white, offset by the padding, and keeps only its alpha. It blurs that alpha with three box
 * passes sized from the shadow length and writes it back as a black shadow at reduced opacity.
 * Finally it draws the text in black at the unoffset position on top. createIcon caches finished
 * images per requested size; createIconSized works from an explicit width and height without
 * caching. Both fill the optional output rectangles and share one lazily loaded font.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import solsavo.Drawing;

public class ShadowIconRenderer {
    /**
     * Shadow length and padding are fractions of the scaled icon size; the shadow strength is the
     * fraction of full alpha used for the shadow.
     */
    private static double shadowRatio = 0.03;
    private static double paddingRatio = 0.065;
    private static double shadowStrength = 0.5;

    /**
     * Set by the first loadFont call and returned by every later call.
     */
    private static Font cachedFont = null;

    /**
     * Index 0 is the font file name and index 1 the fallback family used by loadFont; index 2 is
     * the text createIconSized draws.
     */
    private static String[] strings;

    /**
     * Maps a requested size, boxed as an Integer, to its CachedIcon; entries are only ever added,
     * one per distinct size.
     */
    private static Map iconCache = new HashMap();

    static JFrame frame;

    static {
        // Built once at class load, before any method can read the entries.
        strings = new String[]{ decodeString(toCharKey("")),
                decodeString(toCharKey("")),
                decodeString(toCharKey(""))
        };
    }

    /**
     * Hands a PreviewFrameStarter to the Swing event dispatch thread.
     */
    public static void main(String[] args) {
        SwingUtilities.invokeLater(new PreviewFrameStarter());
    }

    /**
     * For a cached size, copies the stored text and shadow rectangles into whichever output
     * arguments are non-null and returns the cached image; otherwise renders, caches and reports
     * the same way.
     */
    public static Image createIcon(Toolkit toolkit, GraphicsConfiguration gc, int requestedSize, Rectangle2D textBounds, Rectangle2D shadowBounds) {
        CachedIcon cached = (CachedIcon) iconCache.get(requestedSize);
        if (cached != null) {
            if (textBounds != null) {
                textBounds.setRect(CachedIcon.getBounds(cached));
            }
            if (shadowBounds != null) {
                shadowBounds.setRect(CachedIcon.getClipBounds(cached));
            }
            return CachedIcon.getImage(cached);
        } else {
            // The canvas is two pixels larger than requested in each direction, e.g. 32 gives a
            // 34-pixel square.
            int size = requestedSize + 2;

            // icon is the image handed back; argbIcon is the scratch surface whose pixels are read
            // and rewritten below.
            Image icon = gc.createCompatibleImage(size, size, Transparency.TRANSLUCENT);
            BufferedImage argbIcon = gc.createCompatibleImage(size, size, Transparency.TRANSLUCENT);

            Graphics2D g = (Graphics2D) argbIcon.getGraphics();
            g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            g.setColor(new Color(0, 0, 0, 0));
            g.fillRect(0, 0, size, size);

            // Worked example: totalScale = 1 + 0.065 + 0.09 = 1.155; for requestedSize 32,
            // baseScale ≈ 27.71, shadowLength = round(0.83) = 1 and padding = round(1.80) = 2.
            double totalScale = 1.0 + paddingRatio + shadowRatio * 3.0;
            double baseScale = requestedSize / totalScale;
            int shadowLength = (int) Math.round(baseScale * shadowRatio);
            int padding = (int) Math.round(baseScale * paddingRatio);

            // Width left for glyphs after the padding and three shadow lengths, e.g. 32 - 2 - 3 =
            // 27; scaleFontToFit receives this and one pixel more as its two bounds.
            double safeWidth = requestedSize - padding - 3 * shadowLength;
            String text = "";
            Font font = loadFont();
            font = Drawing.scaleFontToFit(font, text, safeWidth, safeWidth + 1.0d, g);

            g.setFont(font);
            g.setColor(Color.WHITE);

            GlyphVector glyphs = font.createGlyphVector(g.getFontRenderContext(), text);
            // Visual bounds are relative to the drawing origin, so subtracting their centre from
            // the canvas centre centres the glyphs.
            Rectangle2D visualBounds = glyphs.getVisualBounds();

            // The text is moved left by half the padding plus one shadow length and up by half the
            // padding plus one and a half shadow lengths, leaving room at the lower right for the
            // offset copy and its blur.
            double textX = size / 2.0 - visualBounds.getCenterX() - padding / 2.0 - 2 * shadowLength / 2.0;
            double textY = size / 2.0 - visualBounds.getCenterY() - padding / 2.0 - 3 * shadowLength / 2.0;

            // Subtracting 0.2 before ceil rounds up only fractions above 0.2: 10.15 gives 10,
            // while 10.3 gives 11.
            int baselineX = (int) Math.ceil(textX - 0.2);
            int baselineY = (int) Math.ceil(textY - 0.2);

            // The white copy is drawn down and to the right by the padding; only its coverage
            // matters, because the colour is discarded next.
            g.drawString(text, baselineX + padding, baselineY + padding);

            int[] pixels = argbIcon.getRGB(0, 0, size, size, null, 0, size);
            for (int i = 0; i < pixels.length; i++) {
                // Keeps just the alpha byte as a value from 0 to 255; the unsigned shift stops the
                // top bit from sign-extending.
                pixels[i] = (pixels[i] & 0xFF000000) >>> 24;
            }

            int[] shadowPixels = new int[pixels.length];
            double alpha = shadowStrength;
            // With a zero shadow length the sharp alpha is reused unblurred at half strength, 0.25
            // instead of 0.5.
            if (shadowLength == 0) {
                shadowPixels = pixels;
                alpha /= 2.0;
            } else {
                // blur uses pixels as scratch space, and the result ends up in shadowPixels.
                blur(pixels, shadowPixels, size, size, shadowLength);
            }

            for (int i = 0; i < shadowPixels.length; i++) {
                int value = shadowPixels[i];
                if (value < 0) {
                    value = 0;
                }
                if (value > 255) {
                    value = 255;
                }
                // Stores only alpha over black, e.g. a clamped value of 200 becomes alpha
                // round(0.5 × 200) = 100.
                shadowPixels[i] = (int) Math.round(alpha * value) << 24;
            }

            // The shadow mask replaces the white text on the scratch image.
            argbIcon.setRGB(0, 0, size, size, shadowPixels, 0, size);

            g.setColor(Color.BLACK);
            AwtSwingUtils.applyTextHints(toolkit, g, true);
            // The black text is drawn last, at the unpadded position, so it sits above and to the
            // upper left of its shadow.
            g.drawString(text, baselineX, baselineY);

            g.dispose();

            Graphics2D baseGraphics = (Graphics2D) icon.getGraphics();
            baseGraphics.setColor(new Color(0, 0, 0, 0));
            baseGraphics.fillRect(0, 0, size, size);
            // Copies the finished scratch image into the returned image.
            baseGraphics.drawImage(argbIcon, 0, 0, null);

            // Glyph bounds placed at the drawing position; the shadow rectangle below shares this
            // origin, widened and heightened by the padding plus one shadow length.
            Rectangle2D.Double textRect = new Rectangle2D.Double(
                    baselineX + visualBounds.getX(),
                    baselineY + visualBounds.getY(),
                    visualBounds.getWidth(),
                    visualBounds.getHeight()
            );

            Rectangle2D.Double shadowRect = new Rectangle2D.Double(
                    baselineX + visualBounds.getX(),
                    baselineY + visualBounds.getY(),
                    visualBounds.getWidth() + padding + shadowLength,
                    visualBounds.getHeight() + padding + shadowLength
            );

            // Later calls for this size take the cached branch and return the image held by this
            // entry.
            iconCache.put(requestedSize, new CachedIcon(icon, textRect, shadowRect));

            if (textBounds != null) {
                textBounds.setRect(textRect);
            }
            if (shadowBounds != null) {
                shadowBounds.setRect(shadowRect);
            }

            return icon;
        }
    }

    /**
     * Same pipeline as createIcon on a width-by-height canvas with no extra margin, drawing
     * strings[2] without caching. The sizing comes from the height alone, and the full width is
     * scaleFontToFit's upper bound.
     */
    public static Image createIconSized(Toolkit toolkit, GraphicsConfiguration gc, int width, int height, Rectangle2D textBounds, Rectangle2D shadowBounds) {
        Image icon = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        BufferedImage argbIcon = gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);

        Graphics2D g = (Graphics2D) argbIcon.getGraphics();
        g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        g.setColor(new Color(0, 0, 0, 0));
        g.fillRect(0, 0, width, height);

        // Ninety percent of the height, rounded to nearest: a height of 24 gives (216 + 5) / 10 =
        // 22.
        int basePadding = (height * 9 + 5) / 10;
        double iconScale = basePadding / (1.0 + paddingRatio + shadowRatio * 3.0);
        int shadowLength = (int) Math.round(iconScale * shadowRatio);
        // Continuing the example, iconScale = 22 / 1.155 ≈ 19.05, so shadowLength = round(0.57) =
        // 1 and padding = round(1.24) = 1.
        int padding = (int) Math.round(iconScale * paddingRatio);

        // In the example, 22 - 1 - 3 = 18 pixels are left for the text.
        double safeWidth = basePadding - padding - 3 * shadowLength;
        String text = strings[2];
        Font font = loadFont();
        font = Drawing.scaleFontToFit(font, text, safeWidth, width, g);

        g.setFont(font);
        g.setColor(Color.WHITE);

        GlyphVector glyphs = font.createGlyphVector(g.getFontRenderContext(), text);
        Rectangle2D visualBounds = glyphs.getVisualBounds();

        double textX = width / 2.0 - visualBounds.getCenterX() - padding / 2.0 - 2 * shadowLength / 2.0;
        double textY = height / 2.0 - visualBounds.getCenterY() - padding / 2.0 - 3 * shadowLength / 2.0;

        int baselineX = (int) Math.ceil(textX - 0.2);
        int baselineY = (int) Math.ceil(textY - 0.2);

        g.drawString(text, baselineX + padding, baselineY + padding);

        int[] pixels = argbIcon.getRGB(0, 0, width, height, null, 0, width);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFF000000) >>> 24;
        }

        int[] shadowPixels = new int[pixels.length];
        double alpha = shadowStrength;
        if (shadowLength == 0) {
            shadowPixels = pixels;
            alpha /= 2.0;
        } else {
            blur(pixels, shadowPixels, width, height, shadowLength);
        }

        for (int i = 0; i < shadowPixels.length; i++) {
            int value = shadowPixels[i];
            if (value < 0) {
                value = 0;
            }
            if (value > 255) {
                value = 255;
            }
            shadowPixels[i] = (int) Math.round(alpha * value) << 24;
        }

        argbIcon.setRGB(0, 0, width, height, shadowPixels, 0, width);

        g.setColor(Color.BLACK);
        AwtSwingUtils.applyTextHints(toolkit, g, true);
        g.drawString(text, baselineX, baselineY);

        g.dispose();

        Graphics2D baseGraphics = (Graphics2D) icon.getGraphics();
        baseGraphics.setColor(new Color(0, 0, 0, 0));
        baseGraphics.fillRect(0, 0, width, height);
        baseGraphics.drawImage(argbIcon, 0, 0, null);

        Rectangle2D.Double textRect = new Rectangle2D.Double(
                baselineX + visualBounds.getX(),
                baselineY + visualBounds.getY(),
                visualBounds.getWidth(),
                visualBounds.getHeight()
        );

        Rectangle2D.Double shadowRect = new Rectangle2D.Double(
                baselineX + visualBounds.getX(),
                baselineY + visualBounds.getY(),
                visualBounds.getWidth() + padding + shadowLength,
                visualBounds.getHeight() + padding + shadowLength
        );

        if (textBounds != null) {
            textBounds.setRect(textRect);
        }
        if (shadowBounds != null) {
            shadowBounds.setRect(shadowRect);
        }

        return icon;
    }

    /**
     * Font.createFont yields a 1-point font, the same size as the fallback; if there is no bin
     * directory, or the file cannot be read or parsed, a bold italic font of the family in
     * strings[1] is used instead.
     */
    private static Font loadFont() {
        if (cachedFont != null) {
            return cachedFont;
        } else {
            try {
                File binDir = ProjectPaths.getBinDir();
                if (binDir != null) {
                    cachedFont = Font.createFont(Font.TYPE1_FONT, new File(binDir, strings[0]));
                }
            } catch (IOException e) {
            } catch (FontFormatException e) {
            }

            // Both failures are swallowed so that this fallback still yields a font and later
            // calls hit the cache.
            if (cachedFont == null) {
                cachedFont = new Font(strings[1], Font.BOLD | Font.ITALIC, 1);
            }
            return cachedFont;
        }
    }

    // Approximates a Gaussian blur with three successive box blurs.
    private static void blur(
            int[] src,
            int[] dest,
            int width,
            int height,
            int dimension) {

        // The three passes alternate between the two arrays; src is overwritten, and the last pass
        // writes dest.
        int n = 3;

        int[] boxes = computeBoxSizes(dimension, n);

        // A box width w becomes the radius (w - 1) / 2, e.g. 3 gives 1 and 1 gives 0, which is a
        // pass that changes nothing.
        boxBlur(src, dest, width, height, (boxes[0] - 1) / 2);
        boxBlur(dest, src, width, height, (boxes[1] - 1) / 2);
        boxBlur(src, dest, width, height, (boxes[2] - 1) / 2);
    }

    /**
     * Chooses n odd box widths whose combined spread approximates a Gaussian with standard
     * deviation dimension; the first m use the lower width and the rest the next odd width. For
     * dimension 1: sqrt(5) → 2 → 1, mIdeal = -12 / -8 = 1.5 → 2, so the widths are {1, 1, 3}. For
     * dimension 2 they are {3, 3, 5}.
     */
    private static int[] computeBoxSizes(int dimension, int n) {
        // The integer division happens before the square root, and the cast truncates the root.
        int wIdeal = (int) Math.sqrt((12 * dimension * dimension / n) + 1);
        // Widths are kept odd so every box has a centre pixel.
        if (wIdeal % 2 == 0) {
            wIdeal--;
        }
        int wLower = wIdeal;
        int wUpper = wIdeal + 2;

        double mIdeal = (float) (12 * dimension * dimension
                - n * wLower * wLower - 4 * n * wLower - 3 * n)
                / (-4 * wLower - 4);
        double m = Math.round(mIdeal);

        int[] sizes = new int[n];

        for (int i = 0; i < n; i++) {
            sizes[i] = i < m ? wLower : wUpper;
        }

        return sizes;
    }

    private static void boxBlur(
            int[] src,
            int[] dest,
            int width,
            int height,
            int dimension) {

        // The copy keeps src's contents in dest; the row pass then writes from dest into src, and
        // the column pass writes the final result back into dest.
        System.arraycopy(src, 0, dest, 0, src.length);

        blurHorizontal(dest, src, width, height, dimension);
        blurVertical(src, dest, width, height, dimension);
    }


    /**
     * Running-sum box blur along each row, with pixels beyond either end treated as copies of the
     * edge pixel; the index walk needs each row to be longer than radius.
     */
    private static void blurHorizontal(
            int[] src,
            int[] dest,
            int width,
            int height,
            int radius) {

        int precision = 1024 * 1024;
        // A fixed-point reciprocal replaces division by the window size 2r + 1: radius 1 gives
        // 349525, and a tally of 300 yields 300 × 349525 >> 20 = 99, because the reciprocal is
        // truncated.
        int adjustedIndex = (precision / (radius + radius + 1));
        for (int y = 0; y < height; y++) {
            int tallyIndex = y * width;
            int tallyOutIndex = tallyIndex;
            // The entering index leads the write position by radius, and tallyOutIndex trails it
            // by radius + 1 once the middle loop starts.
            int tallyInIndex = tallyIndex + radius;

            int firstPixel = src[tallyIndex];
            int lastPixel = src[tallyIndex + width - 1];
            // Pre-fills the window as if the row continued to the left with copies of its first
            // pixel; each step below adds one real pixel and drops one copy.
            int tally = (radius + 1) * firstPixel;
            for (int x = 0;
                 x < radius;
                 x++) {

                tally += src[tallyIndex + x];
            }
            for (int x = 0;
                 x <= radius;
                 x++) {

                tally += src[tallyInIndex++] - firstPixel;
                dest[tallyIndex++] = tally * adjustedIndex >> 20;
            }

            // Middle pixels: add the pixel entering on the right and drop the one leaving on the
            // left.
            for (int x = radius + 1;
                 x < width - radius;
                 x++) {

                tally = tally + src[tallyInIndex++] - src[tallyOutIndex++];
                dest[tallyIndex++] = tally * adjustedIndex >> 20;
            }

            // The last radius outputs pad the right side with copies of the row's last pixel.
            for (int x = width - radius;
                 x < width;
                 x++) {

                tally = tally + lastPixel - src[tallyOutIndex++];
                dest[tallyIndex++] = tally * adjustedIndex >> 20;
            }
        }
    }

    /**
     * The same running-sum blur applied down each column; moving one row means stepping by width.
     */
    private static void blurVertical(
            int[] src,
            int[] dest,
            int width,
            int height,
            int radius) {

        int precision = 1024 * 1024;
        int adjustedIndex = (precision / (radius + radius + 1));
        for (int x = 0; x < width; x++) {
            int tallyIndex = x;
            int tallyOutIndex = tallyIndex;
            int tallyInIndex = tallyIndex + radius * width;

            int firstPixel = src[tallyIndex];
            // Index of the column's bottom pixel, used to pad below the image.
            int lastPixel = src[tallyIndex + width * (height - 1)];
            int tally = (radius + 1) * firstPixel;
            for (int y = 0;
                 y < radius;
                 y++) {

                tally += src[tallyIndex + y * width];
            }

            for (int y = 0;
                 y <= radius;
                 y++) {

                tally += src[tallyInIndex] - firstPixel;
                dest[tallyIndex] = tally * adjustedIndex >> 20;
                // Each index advances by width, one row per step.
                tallyInIndex += width;
                tallyIndex += width;
            }

            for (int y = radius + 1;
                 y < height - radius;
                 y++) {

                tally = tally + src[tallyInIndex] - src[tallyOutIndex];
                dest[tallyIndex] = tally * adjustedIndex >> 20;
                tallyOutIndex += width;
                tallyInIndex += width;
                tallyIndex += width;

            }

            for (int y = height - radius;
                 y < height;
                 y++) {

                tally = tally + lastPixel - src[tallyOutIndex];
                dest[tallyIndex] = tally * adjustedIndex >> 20;
                tallyOutIndex += width;
                tallyIndex += width;
            }
        }
    }

    /**
     * Only an input of exactly one character is changed; inputs of any other length pass through
     * as they are.
     */
    private static char[] toCharKey(String s) {
        char[] key = s.toCharArray();
        if (key.length == 1) {
            key[0] ^= 107;
        }
        return key;
    }

    /**
     * Rewrites each character in place with a key chosen by its index modulo 5, then returns the
     * interned string.
     */
    private static String decodeString(char[] buf) {
        char c;
        for (int j = 0, i = buf.length; i > j; ++j) {
            c = buf[j];
            switch (j % 5) {
                case 0:
                    c ^= 93;
                    break;
                case 1:
                    c ^= 126;
                    break;
                case 2:
                    c ^= 3;
                    break;
                case 3:
                    c ^= 116;
                    break;
                default:
                    c ^= 107;
            }
            buf[j] = c;
        }
        return new String(buf).intern();
    }

}
