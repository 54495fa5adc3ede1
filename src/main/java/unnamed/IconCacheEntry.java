package unnamed;

import java.awt.Image;
import java.util.HashMap;
import java.util.Map;

/**
 * What an {@link IconFactory} keeps per graphics device: the rendered
 * image, its size in device pixels and the device scale. Images already
 * drawn are shared between factories through {@link #getCache()}.
 */
class IconCacheEntry
{
	/** Soft references to rendered images, by IconCacheKey. */
	private static final Map cache = new HashMap();

	private Image image;
	private int width;
	private int height;
	/**
	 * An entry that is never given a scale counts as unscaled. Width and height start at 0.
	 */
	private int scale = 1;

	/**
	 * One map for all factories and devices, keyed by IconCacheKey. Callers put and get directly.
	 */
	static Map getCache()
	{
		return cache;
	}

	/**
	 * Accessors take the entry as an argument instead of being instance methods.
	 */
	static Image getImage(IconCacheEntry entry)
	{
		return entry.image;
	}

	static void setImage(IconCacheEntry entry, Image image)
	{
		entry.image = image;
	}

	static int getWidth(IconCacheEntry entry)
	{
		return entry.width;
	}

	static void setWidth(IconCacheEntry entry, int width)
	{
		entry.width = width;
	}

	static int getHeight(IconCacheEntry entry)
	{
		return entry.height;
	}

	static void setHeight(IconCacheEntry entry, int height)
	{
		entry.height = height;
	}

	static int getScale(IconCacheEntry entry)
	{
		return entry.scale;
	}

	static void setScale(IconCacheEntry entry, int scale)
	{
		entry.scale = scale;
	}
}
