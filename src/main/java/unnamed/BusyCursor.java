package unnamed;

import java.awt.Cursor;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Shows the wait cursor over the program's windows while work is under way.
 * Calls nest: each start (begin, show) is matched by a stop (end, hide), and
 * the cursor comes back when the outermost one ends.
 */
public final class BusyCursor
{
    private static int depth;
    /** Window -> the cursor it had before the wait cursor was set. */
    private static Map saved = new HashMap();

    private BusyCursor()
    {
    }

    public static synchronized void start()
    {
        // Only the outermost start changes cursors; nested starts only raise the count.
        if (depth++ == 0)
        {
            Cursor wait = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
            {
                // Hidden windows are skipped and keep their own cursor.
                if (!windows[i].isShowing())
                    continue;
                // The previous cursor is kept so the outermost stop can put it back exactly.
                saved.put(windows[i], windows[i].getCursor());
                windows[i].setCursor(wait);
            }
        }
    }

    public static synchronized void stop()
    {
        // An unmatched stop is ignored, so the depth never goes below zero.
        if (depth == 0)
            return;
        if (--depth == 0)
        {
            for (Iterator it = saved.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry e = (Map.Entry) it.next();
                ((Window) e.getKey()).setCursor((Cursor) e.getValue());
            }
            // Cleared so the next outermost start records fresh cursors and closed windows are not
            // held.
            saved.clear();
        }
    }

    public static void begin()
    {
        start();
    }

    public static void end()
    {
        stop();
    }

    public static void show()
    {
        start();
    }

    public static void hide()
    {
        stop();
    }

    /** The wait cursor while busy, else null. */
    public static synchronized Cursor getCurrent()
    {
        return depth > 0 ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null;
    }

    public static Cursor getCursor()
    {
        return getCurrent();
    }
}
