/*
 * Static colour helpers for painting: picking a colour that differs from two others, blending
 * hues, mirroring brightness, keeping alpha, and building shadow gradients that fade to black.
 * Gradient length depends on a shared static scale and on trigonometric constants computed once
 * from a fixed angle at class load.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;

public final class ColorUtils
{
        /**
         * Returns the first candidate farther than 0.3 from both colors; if neither candidate
         * qualifies, mixes the two in HSB, with hue blended around the colour wheel.
         */
        public static Color pickContrast(Color color, Color color1, Color coloralt1, Color coloralt2) {
        boolean flag = colorDistance(coloralt1, color) > 0.3D;
        if(flag) {
            boolean flag2 = colorDistance(coloralt1, color1) > 0.3D;
            if(flag2)
                return coloralt1;
        }
        boolean flag3 = colorDistance(coloralt2, color) > 0.3D;
        if(flag3) {
            boolean flag4 = colorDistance(coloralt2, color1) > 0.3D;
            if(flag4)
                return coloralt2;
        }
        float cf1[] = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        float cf2[] = Color.RGBtoHSB(color1.getRed(), color1.getGreen(), color1.getBlue(), null);
        cf1[0] = blendHue(cf1[0], cf2[0], true);
        cf1[1] = blendHue(cf1[1], cf2[1], false);
        cf1[2] = blendHue(cf1[2], cf2[2], false);
        return Color.getHSBColor(cf1[0], cf1[1], cf1[2]);
    }

    /**
     * Root-mean-square of the channel differences on a 0..1 scale. For example, black against
     * white gives 1, and black against (128,0,0) gives about 0.29, just under the 0.3 threshold.
     */
    private static double colorDistance(Color color, Color color1) {
        double d = (double)(color.getRed() - color1.getRed()) / 255D;
        double d1 = (double)(color.getGreen() - color1.getGreen()) / 255D;
        double d2 = (double)(color.getBlue() - color1.getBlue()) / 255D;
        return Math.sqrt((d * d + d1 * d1 + d2 * d2) / 3D);
    }

    /**
     * Swaps so that f <= f1. In hue mode, a gap under 0.5 gives (0.5 - gap) % 1, so 0.1 and 0.3
     * give 0.3. Otherwise the result snaps to 0 or 1 when one side dominates, else it is the
     * midpoint.
     */
    private static float blendHue(float f, float f1, boolean flag) {
        if(f > f1) {
            float f2 = f;
            f = f1;
            f1 = f2;
        }
        if(flag)
            return f1 - f < 0.5F ? (0.5F - (f1 - f)) % 1.0F : (f + f1) / 2.0F;
        float f3 = f1 - f;
        float f4 = 1.0F - f1;
        if(f >= f4 && f >= 2.0F * f3)
            return 0.0F;
        if(f4 >= f && f4 >= 2.0F * f3)
            return 1.0F;
        else
            return (f + f1) / 2.0F;
    }

    public static void setScale(double d) {
        scale = d;
    }

    public static double getScale() {
        return scale;
    }

    public static Paint createShadow(Color color, int i, int j, int k, int l) {
        return createShadowScaled(color, i, j, k, l, scale);
    }

    public static Paint createShadowScaled(Color color, int i, int j, int k, int l, double d) {
        if(d <= 0.01D)
            return color;
        // Simplifies to k·cos + l·sin, the length of (k,l) projected onto the angle's direction.
        double d1 = (double)k / cosAngle + ((double)l - (double)k * tanAngle) * sinAngle;
        double d2 = d1 * cosAngle;
        double d3 = d1 * sinAngle;
        // Luma weights add up to 1, so this factor runs from 1 for black to 2 for white; lighter
        // colours get longer gradients.
        double d4 = 1.0D + ((0.29999999999999999D * (double)color.getRed()) / 255D + (0.58999999999999997D * (double)color.getGreen()) / 255D + (0.10999999999999999D * (double)color.getBlue()) / 255D);
        // Smaller scales give larger factors and therefore longer gradients.
        double d5 = 100D / d;
        return new GradientPaint((int)((double)i + d2 / 4D), (int)((double)j + d3 / 4D), color, (int)((double)i + d2 * 2D * d5 * d4), (int)((double)j + d3 * 1.0D * d5 * d4), Color.BLACK);
    }

    /**
     * Puts alpha in the top byte; the hasAlpha flag is set only below 255, so opaque colours come
     * back as plain RGB.
     */
    public static Color applyAlpha(Color color) {
        int i = color.getAlpha();
        int j = (i << 24) + (color.getRGB() & 0xffffff);
        return new Color(j, i < 255);
    }

    public static Color adjustBrightness(Color color) {
        float cf[] = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
        if(cf[2] > 0.5F)
            cf[2] /= 2.0F;
        else
            cf[2] = 1.0F - (1.0F - cf[2]) / 2.0F;
        return Color.getHSBColor(cf[0], cf[1], cf[2]);
    }

    private ColorUtils() {
    }

    private static double scale = 50D;
    private static double angle = 1D;
    private static double cosAngle;
    private static double sinAngle;
    private static double tanAngle;
    static {
        cosAngle = Math.cos(angle);
        sinAngle = Math.sin(angle);
        tanAngle = Math.tan(angle);
    }
}
