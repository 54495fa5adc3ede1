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

    private static int scaled(int size)
    {
        int dpi = 96;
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

    /** The charset of the console, or null if unknown. */
    public static String getCharsetName()
    {
        return System.getProperty("sun.jnu.encoding");
    }

    /** The folder for per-user application data, or null if unknown. */
    public static String getFolderPath()
    {
        return System.getenv("APPDATA");
    }

    public static boolean isTrashSupported()
    {
        return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.MOVE_TO_TRASH);
    }

    /** Moves the files with the given paths to the trash. */
    public static void moveToTrash(List paths, Window owner)
    {
        if (!isTrashSupported())
            return;
        Desktop desktop = Desktop.getDesktop();
        for (int i = 0; i < paths.size(); i++)
            desktop.moveToTrash(new File((String) paths.get(i)));
    }
}
