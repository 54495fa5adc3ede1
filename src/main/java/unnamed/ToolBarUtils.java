package unnamed;

import javax.swing.Icon;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;

/**
 * Sizes of the drag handle (grip) that a toolbar look and feel draws.
 */
public class ToolBarUtils {

    /** The width of the grip of a horizontal toolbar, or null if unknown. */
    public static Integer getHandleWidth(ComponentUI ui, JToolBar bar) {
        // Read from the current look and feel's defaults, so the result changes when the look and
        // feel is switched.
        Icon handle = UIManager.getIcon("ToolBar.handleIcon");
        return handle == null ? null : Integer.valueOf(handle.getIconWidth());
    }

    /** The height of the grip of a vertical toolbar, or null if unknown. */
    public static Integer getHandleHeight(ComponentUI ui, JToolBar bar) {
        // Uses the same icon as the width; null when the look and feel defines no handle icon.
        Icon handle = UIManager.getIcon("ToolBar.handleIcon");
        return handle == null ? null : Integer.valueOf(handle.getIconHeight());
    }
}
