/*
 * Holder for a desktop pane, a drag host view and a component, creatable only through the
 * AccessTag constructor.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;

class FrameEntry
{
    public JDesktopPane desktopPane;
    public DragHost view;
    public JComponent component;
    
    private FrameEntry()
    {
        
    }

    FrameEntry(AccessTag tag)
    {
        this();
    }
}
