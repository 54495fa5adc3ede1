// Java replacement for the program's missing native library (package nativ): no native code.
package nativ;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.util.List;

/**
 * Platform services: icon sizes, the console charset, the settings folder
 * and the trash, from what Java offers of them.
 */
public final class NativeSystem
{
    private NativeSystem()
    {
    }

    /**
     * Scales a size given at 96 dpi to the screen resolution, never below the size itself: 32 at
     * 144 dpi gives 48, and 16 at 120 dpi gives 20.
     */
    private static int scaled(int size)
    {
        int dpi = 96;
        // Without a screen the toolkit can throw; the default of 96 then leaves sizes unscaled.
        try
        {
            dpi = Toolkit.getDefaultToolkit().getScreenResolution();
        }
        catch (Throwable t)
        {
        }
        return Math.max(size, size * dpi / 96);
    }

    public static int getIconWidth()
    {
        return scaled(32);
    }

    public static int getIconHeight()
    {
        return scaled(32);
    }

    public static int getSmallIconWidth()
    {
        return scaled(16);
    }

    public static int getSmallIconHeight()
    {
        return scaled(16);
    }

    /** The charset of the console: unknown here (null), the callers use their default. */
    public static String getCharsetName()
    {
        return null;
    }

    /** The folder for per-user application data: unknown here (null), the callers use their fallback. */
    public static String getFolderPath()
    {
        return null;
    }

    public static boolean isTrashSupported()
    {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
    }

    /** Moves the files with the given paths to the trash. */
    public static void moveToTrash(List paths, Window owner)
    {
        // Without trash support nothing is moved and no error is raised.
        if (!isTrashSupported())
            return;
        Desktop desktop = Desktop.getDesktop();
        // Every element must be a String path, or the cast throws.
        for (int i = 0; i < paths.size(); i++)
            desktop.moveToTrash(new File((String) paths.get(i)));
    }
}
