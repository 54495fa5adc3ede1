/*
 * Builds generated frame icons in several sizes, caches them, and applies them to a Frame. The
 * cache is keyed first by GraphicsConfiguration and then by a WindowFlag name or by keyPrefix plus
 * the icon data's key, so each combination is rendered once. Sizes come from a fixed set plus the
 * large and small native sizes that initNativeSizes reads once. The finished list goes to the
 * Window method held in setIconImagesMethod when that lookup succeeded; otherwise only the first
 * image goes to setIconImage.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Window;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import solsavo.GIconData;
import nativ.NativeSystem;

public final class FrameIconUtil
{
    /**
     * Private constructor to prevent instantiation of this utility class.
     */
    private FrameIconUtil()
    {
    }
    
    /**
     * The body runs only on the first call. On platforms other than Windows, the large size
     * becomes 128x128 and the small native size stays 0, so no small native dimension is added.
     */
    private static void initNativeSizes() {
        if (FrameIconUtil.initialized) {
            return;
        }
        FrameIconUtil.initialized = true;
        if (!OsDetector.isWindows()) {
            FrameIconUtil.iconHeight = (iconWidth = 128);
        }
        else {
            FrameIconUtil.iconWidth = NativeSystem.getIconWidth();
            FrameIconUtil.iconHeight = NativeSystem.getIconHeight();
            FrameIconUtil.nativeWidth = NativeSystem.getSmallIconWidth();
            FrameIconUtil.nativeHeight = NativeSystem.getSmallIconHeight();
        }
    }
    
	/**
	 * Sets the icon image for the given frame.  This icon image is chosen from a range of
	 * different icon sizes.
	 * @param frame A Frame, whose icon will be set by this method.
	 * @param type A WindowFlag object specifying the icon to use.
	 */
	public static void setIconForType(Frame frame, final WindowFlag type)
	{
		setIconImages(frame, type, null);
	}
    
    public static void setIconForData(Frame frame, final GIconData data)
	{
		setIconImages(frame, null, data);
	}
    
    public static void setIconImages(Frame frame, final WindowFlag type, final GIconData data)
	{
		final GraphicsConfiguration graphicsConfiguration;
		Map iconMap;
		String key;
		List iconList;
		Set iconSet;
		Dimension largeDimension;
        Dimension native16;
		final List dimensionOrderList;
		LetterIcon letterIcon;
        
        graphicsConfiguration = frame.getGraphicsConfiguration();
		// Keying by GraphicsConfiguration gives each screen configuration its own rendered images.
		iconMap = (Map)FrameIconUtil.iconCache.get(graphicsConfiguration);
        if (iconMap == null)
        {
            iconMap = new HashMap();
            FrameIconUtil.iconCache.put(graphicsConfiguration, iconMap);
        }
        
        // When both are given, type wins. When type is null, data must be non-null, because its
        // key is read.
        key = (type == null) ? (FrameIconUtil.keyPrefix + data.getKey()) : type.name();
		iconList = (List)iconMap.get(key);

        if (iconList == null)
        {
            iconList = new ArrayList();
            iconSet = new HashSet();
            
            // A HashSet compares Dimension by value, so a native size equal to a fixed one, such
            // as 32x32, appears only once.
            iconSet.add(new Dimension(12, 12));
            iconSet.add(new Dimension(16, 16));
    		iconSet.add(new Dimension(24, 24));
    		iconSet.add(new Dimension(32, 32));
    		iconSet.add(new Dimension(48, 48));
    		largeDimension = new Dimension(48, 48);
            native16 = null;
			
			// add native resolutions
    		initNativeSizes();
			// A zero width or height means no native large size is known, and largeDimension then
			// stays 48x48.
			if ((FrameIconUtil.iconWidth != 0) && (FrameIconUtil.iconHeight != 0))
			{
				largeDimension = new Dimension(FrameIconUtil.iconWidth, FrameIconUtil.iconHeight);
				iconSet.add(largeDimension);
			}
    
    		if ((FrameIconUtil.nativeWidth != 0) && (FrameIconUtil.nativeHeight != 0))
    		{
    			native16 = new Dimension(FrameIconUtil.nativeWidth, FrameIconUtil.nativeHeight);
				iconSet.add(native16);
    		}
    		
    		// order dimensions
    		dimensionOrderList = new ArrayList();
    		
    		// The native sizes are taken out of the set and put at the front. The order is then
    		// large, small native, and the remaining sizes in HashSet order, which is unspecified.
    		// With a 32x32 large and a 16x16 small size, 32x32 and 16x16 come first.
    		if (native16 != null)
    		{
				iconSet.remove(native16);
			}
			// largeDimension is removed even when it is the default 48x48, so it is never listed
			// twice.
			iconSet.remove(largeDimension);
			
			dimensionOrderList.add(largeDimension);
    		if (native16 != null)
    		{
    			dimensionOrderList.add(native16);
    		}
    
    		dimensionOrderList.addAll(iconSet);
    		
    		for (Dimension i : (List<Dimension>)dimensionOrderList)
            {
    			if (type != null)
                {
                    letterIcon = LetterIcon.forText(type, i.toString());
                }
                else
                {
                    letterIcon = LetterIcon.forData(data, i.toString());
                }
                // Each icon is set up at the dimension's own width and height before its image is
                // rendered for this frame's toolkit and configuration.
                letterIcon.setup(i.width, i.height);
                iconList.add(letterIcon.getImage(frame.getToolkit(), graphicsConfiguration));
    		}
            
            // The stored list is reused by every later call with the same configuration and key.
            iconMap.put(key, iconList);
        }
		
		// set images
		if (FrameIconUtil.setIconImagesMethod == null)
		{
			// Index 0 always holds the image of largeDimension.
			frame.setIconImage((Image)iconList.get(0));
		}
		else
		{
            ClassLoaderUtil.invoke(FrameIconUtil.setIconImagesMethod, frame, null, new Object[] { iconList });
		}
	}
	
    private static String keyPrefix = fromKeyChars(toKeyChars(""));
    
	private static Method setIconImagesMethod = ClassLoaderUtil.findMethod(Window.class, fromKeyChars(toKeyChars("")), null, new Class[] { List.class });
	
	/**
	 * No shown code ever removes entries, so cached lists live as long as the class.
	 */
	private static Map iconCache = new HashMap();
    
	private static int iconWidth;
	private static int iconHeight;
	private static int nativeWidth;
	private static int nativeHeight;
    
	/**
	 * This guards initNativeSizes. Until it runs, all four size fields keep their default of 0.
	 */
	private static boolean initialized;
    
    /**
     * Only a one-character input is changed, by XOR with 0x69; inputs of any other length are
     * returned unchanged.
     */
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x69;
        }
        return ca;
    }
    
    /**
     * Each char is XORed with a key chosen by its index modulo 5, and the resulting string is
     * interned.
     */
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 114;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 105;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
}
