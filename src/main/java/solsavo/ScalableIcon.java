package solsavo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.FilteredImageSource;
import java.awt.image.RGBImageFilter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.AwtSwingUtils;

/**
 * A generic scalable icon that sets up by rendering to an image.
 * The image is cached and recalculated only when the size changes.
 *
 * The image is cached by GraphicsConfiguration.
 */
public abstract class ScalableIcon implements ResizableIcon {
    /**
     * Shared by all icons; the filter keeps no per-image state.
     */
    private static RGBImageFilter grayFilter = new GrayscaleFilter();

    /** Cache of rendering images. Keys are one-to-one with GraphicsConfiguration. */
    private Map cache = new HashMap();
    
    private int width;
    private int height;
    
    
    /**
     * Assign initial values without creating rendering resources.
     */
    public ScalableIcon(int x, int y) {
        setup(x, y);
    }

    public int getIconHeight() {
        return height;
    }    

    public int getIconWidth() {
        return width;
    }
    
    /**
     * Set up the source image object for painting.
     * Setting the image resets the icon size if necessary.
     */
    public void setup(int x, int y) {
        width = x;
        height = y;

        // With a zero size the entries keep their images, since nothing can be painted.
        if (width != 0 && height != 0) {
            Iterator iter = cache.values().iterator();
            while (iter.hasNext()) {
                IconEntry entry = (IconEntry)iter.next();
                int oldwidth = entry.width;
                int oldheight = entry.height;
                // Entry size is the icon size times the device scale, 16 at scale 2 giving 32.
                entry.width = entry.scale * width;
                entry.height = entry.scale * height;
                // Images are dropped only when the pixel size really changes.
                if (entry.width == oldwidth && entry.height == oldheight) continue;
                entry.image = null;
                entry.grayImage = null;
            }
        }
    }
    
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        // Zero or negative sizes paint nothing and create no image.
        if (width <= 0 || height <= 0) return;        
        // Cache lookups are keyed by the device the graphics draw to.
        GraphicsConfiguration gc = ((Graphics2D)graphics).getDeviceConfiguration();
        
        // Keep an image ready for this GraphicsConfiguration.
        prepareEntry(component.getToolkit(), gc);

        IconEntry entry = (IconEntry)cache.get(gc);

        boolean enabled = component.isEnabled();

        // The grayed image for the disabled state is created lazily.
        if (!enabled && entry.grayImage == null) {
            FilteredImageSource source = new FilteredImageSource(entry.image.getSource(), grayFilter);
            entry.grayImage = component.getToolkit().createImage(source);
        }

        // Draws the image at scaled pixel size into the nominal icon area, so high-scale screens
        // get sharp output.
        graphics.drawImage(enabled ? entry.image : entry.grayImage,
            x, y, x + width, y + height, 0, 0, entry.width, entry.height, null);
    }

    private void renderEntry(Toolkit toolkit, IconEntry entry) {
        Graphics2D graphics = (Graphics2D)entry.image.getGraphics();
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Clears to fully transparent before painting, so reused images show no older content.
        graphics.setColor(new Color(0,0,0,0));
        graphics.fillRect(0, 0, entry.width, entry.height);
        paintImage(toolkit, graphics, entry.width, entry.height);
        graphics.dispose();
    }

    /**
     * Get the image that is rendered for the given graphics config.
     */
    public Image getImage(Toolkit toolkit, GraphicsConfiguration gc) {
        prepareEntry(toolkit, gc);
        return ((IconEntry)cache.get(gc)).image;
    }
    
    /**
     * @param toolkit The toolkit for creating images.
     * The image may be larger than the nominal icon size.
     * To handle this use imageWidth and imageHeight rather than getIconWidth and getIconHeight.
     */
    public abstract void paintImage(Toolkit toolkit, Graphics2D graphics, int imageWidth, int imageHeight);
    
    /**
     * Creates the entry if missing, resizes it when the device scale changes, and renders when the
     * image is absent.
     */
    private void prepareEntry(Toolkit toolkit, GraphicsConfiguration gc){
        IconEntry entry = (IconEntry)cache.get(gc);
        if (entry == null) {
            entry = new IconEntry();
            cache.put(gc, entry);
        }
        
        // Check if scale has to be recalculated for width and height, and reset, clearing the image.
        int currentScale = AwtSwingUtils.getScaleX(gc);
        // A change of scale invalidates both the normal and the gray image.
        if (entry.scale != currentScale) {
            entry.scale = currentScale;
            entry.width = width * entry.scale;
            entry.height = height * entry.scale;
            entry.image = null;
            entry.grayImage = null;
        }
        
        if (entry.image == null) {
            entry.image = gc.createCompatibleImage(entry.width, entry.height, Transparency.TRANSLUCENT);
            renderEntry(toolkit, entry);
        }
    
    }
    
}
