/*
 * A label whose foreground is computed lazily from the look-and-feel foreground and the
 * background, through ColorUtils.pickContrast with the two colors given at construction, then
 * cached until the UI is updated.
 */
package unnamed;

import java.awt.Color;

import javax.swing.JLabel;

/**
 * A text label whose color is chosen from a range of colors depending on the
 * background color.
 */
public class BlendedColorLabel
        extends JLabel {

    private Color startColor, endColor;

    private Color cachedForeground;

    public BlendedColorLabel(String s, Color begin, Color end) {
        super(s);
        startColor = begin;
        endColor = end;
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // Dropping the cache makes the next getForeground recompute against the new look and
        // feel's colors.
        cachedForeground = null;
    }

    @Override
    public Color getForeground() {
        if (cachedForeground == null) {
            Color fc = super.getForeground();
            Color bc = getBackground();
            // When either color is unknown, the raw foreground is returned without caching, so a
            // later call tries again.
            if (fc != null && bc != null) {
                cachedForeground = ColorUtils.pickContrast(fc,bc,startColor,endColor);
            }
            else {
                return fc;
            }
        }
        return cachedForeground;
    }
}
