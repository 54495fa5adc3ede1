package solsavo;

import java.awt.image.RGBImageFilter;

/**
 * Image filter that converts all colors to grayscale
 * and brightens the result.
 */
class GrayscaleFilter extends RGBImageFilter {
    GrayscaleFilter() {
        // Works on single pixels only, so index color models can be filtered through their
        // palettes.
        canFilterIndexColorModel = true;
    }
    
    /**
     * Black maps to 180 and white to about 215; alpha is kept unchanged.
     */
    public int filterRGB(int x, int y, int rgb) {
        // Luminance, compressed into a light, low-contrast range.
        int gray = (int)((0.2125f*((rgb>>16)&0xff) + 0.7154f*((rgb>>8)&0xff) + 0.0721f*(rgb&0xff) + 0.5f)
            * 0.13725491f + 180.0f);
        if (gray > 255) gray = 255;
        return (rgb&0xff000000) | (gray<<16) | (gray<<8) | gray;
    }
}
