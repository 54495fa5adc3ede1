/*
 * Desktop manager for the desktops listed in windowManager.frameEntries. Activating a frame walks
 * every entry and deselects the selected frame of each other desktop, then lets the default
 * manager activate the frame.
 */
package unnamed;

import java.beans.PropertyVetoException;
import java.util.Iterator;

import javax.swing.DefaultDesktopManager;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * When a frame is activated, deselects the selected frame of every other
 * desktop, so only one frame is selected at a time.
 */
class SingleSelectDesktopManager extends DefaultDesktopManager {
    final WindowManager windowManager;
    SingleSelectDesktopManager(WindowManager windowManager) {
        this.windowManager = windowManager;
    }
    @Override
    public void activateFrame(JInternalFrame f) {
        // A null frame is ignored, without deselecting anything or calling the default manager.
        if (f == null) {
            return;
        }
        JDesktopPane d = f.getDesktopPane();
        for (Iterator it = windowManager.frameEntries.iterator(); it.hasNext();) {
            FrameEntry e = (FrameEntry)it.next();
            // Entries that share the activated frame's desktop are left alone.
            if (e.desktopPane != d) {
                JInternalFrame selected = e.desktopPane.getSelectedFrame();
                if (selected != null) {
                    // A vetoed deselection is swallowed, so that frame stays selected and the loop
                    // goes on.
                    try {
                        selected.setSelected(false);
                    } catch (PropertyVetoException ex) {
                    }
                }
            }
        }
        super.activateFrame(f);
    }
}
