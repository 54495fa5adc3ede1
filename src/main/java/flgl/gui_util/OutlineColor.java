package flgl.gui_util;

import java.awt.Color;

/**
 * Picks a color that stands out against a given color.
 */
public class OutlineColor {

    /**
     * Returns black for a light color and white for a dark one.
     */
    public static Color outlineColor(Color c) {
	if (c == null) return Color.black;
	// Weights are per mille of red, green and blue; pure red gives 255*299/1000 = 76, below 128,
	// so it gets white.
	int luminance = (c.getRed() * 299 + c.getGreen() * 587 + c.getBlue() * 114) / 1000;
	return luminance >= 128 ? Color.black : Color.white;
    }
}
