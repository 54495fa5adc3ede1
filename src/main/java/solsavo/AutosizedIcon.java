/*
 * Sizes icons from a global unit size that follows the font size through a static size mode. The
 * unit size is clamped between 16 pixels and a maximum derived from the screen. Each instance
 * keeps a width ratio: its height is the unit size and its width is the unit size times that
 * ratio. Painting re-runs setup whenever the height no longer matches the unit size, so changes to
 * the mode or font reach existing icons lazily.
 */
package solsavo;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import unnamed.AwtSwingUtils;
import unnamed.DefaultDirectory;
import unnamed.IconSizeMode;

/**
 * An icon that resizes with the current unit size.
 *
 * @see ScalableIcon
 */
public abstract class AutosizedIcon extends ScalableIcon {

    private static IconSizeMode sizeMode = IconSizeMode.MEDIUM;
    
    private static int maxSize;

    private double scale;
    
    static {
        Dimension screen = AwtSwingUtils.getMaxScreenSize();
        int maxDimension = Math.min(screen.width, screen.height);
        // A shortest screen side of 1080 gives 1085 / 10.0 = 108.5, truncated to 108.
        maxSize = (int)((maxDimension+5)/10.0);
        if (maxSize < 50) maxSize = 50;
        if (maxSize < 32) maxSize = 32;
    }

    public AutosizedIcon() {
        this(1);
    }
    
    public AutosizedIcon(double scale) {
        // Unit 24 with scale 1.5 gives a 36 x 24 icon.
        super((int)Math.round(getUnitSize() * scale), getUnitSize()); 
        this.scale = scale;
    }
    
    public static int getUnitSize() {
        int size = sizeMode.getSize(DefaultDirectory.getFontSize());
        if (size < 16) size = 16;
        else if (size > maxSize) size = maxSize;
        return size;
    }
    
    public static void setSizeMode(IconSizeMode newsize) {
        sizeMode = newsize;
    }
    
    public static int getMaxSize() {
        return maxSize;
    }
    
    public void setup() {
        setup((int)Math.round(getUnitSize() * scale), getUnitSize());
    }
    
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // setSizeMode does not touch existing icons; this check resizes them, and invalidates
        // their cached images, at their next paint.
        if (getIconHeight() != getUnitSize())
            setup((int)Math.round(getUnitSize() * scale), getUnitSize());
        super.paintIcon(c, g, x, y);
    }

    public void paintIconWithoutResizing(Component c, Graphics g, int x, int y) {
        super.paintIcon(c, g, x, y);
    }
}
