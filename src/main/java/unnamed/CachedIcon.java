/*
 * Holds an image with its bounds and clip bounds. They are set once in the constructor and read
 * back only through the static getters, which take the instance as an argument.
 */
package unnamed;

import java.awt.Image;
import java.awt.geom.Rectangle2D;

class CachedIcon {
    private Image image;
    private Rectangle2D bounds;
    private Rectangle2D clipBounds;

    /**
     * The rectangles are stored as passed, not copied, so later changes to them by the caller show
     * through the getters.
     */
    CachedIcon(Image image, Rectangle2D bounds, Rectangle2D clipBounds) {
        this.image = image;
        this.bounds = bounds;
        this.clipBounds = clipBounds;
    }

    static Rectangle2D getBounds(CachedIcon icon) {
        return icon.bounds;
    }

    static Rectangle2D getClipBounds(CachedIcon icon) {
        return icon.clipBounds;
    }

    static Image getImage(CachedIcon icon) {
        return icon.image;
    }
}
