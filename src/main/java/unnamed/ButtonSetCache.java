package unnamed;

import java.awt.Image;

/**
 * The sheet of the structure diagram's glyphs that a ThemeSource draws its
 * glyph cells from: 32 cells a row, 8 rows (codes 0..255) for each pair of
 * foreground and background colours of its key. Shared by all ThemeSources
 * with an equal key; refCount counts them.
 */
class ButtonSetCache extends IntHolder
{
    private Image image;

    ButtonSetCache(LayoutCacheKey key)
    {
        super(null);
        int cellWidth = key.primaryKey;
        int cellHeight = key.secondaryKey;
        int layers = key.primaryItems.size();
        // 32 cells across, 8 rows for each colour layer; e.g. 8x16 cells with 2 layers give
        // 256x256. Math.max keeps the image at least 1x1 when a size is zero.
        image = key.graphicsConfig.createCompatibleImage(Math.max(1, 32 * cellWidth),
                Math.max(1, 8 * cellHeight * layers));
        GradientPainter.paintGradient(image, cellWidth, cellHeight,
                (double) AwtSwingUtils.getScaleY(key.graphicsConfig) / AwtSwingUtils.getScaleX(key.graphicsConfig), 4,
                key.primaryItems, key.secondaryItems);
    }

    Image getImage()
    {
        return image;
    }
}
