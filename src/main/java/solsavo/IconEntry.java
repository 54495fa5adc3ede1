package solsavo;

import java.awt.Image;

/**
 * Per-configuration cache record for a scalable icon.
 */
class IconEntry {
    /** Pixel width of the rendered image, the icon width times the scale. */
    int width;
    /**
     * Pixel height, the icon height times the scale.
     */
    int height;

    /** GUI scale factor for the current rendering. */
    int scale;

    /** Rendered image. */
    Image image;
        
    /** Alternate rendered image as grayscale, constructed lazily. */
    Image grayImage;
}
