/*
 * Handles a selection action by reading the Selection stored as the user object of the event's
 * source. It asks the window manager to select that selection's source, or null when no selection
 * is attached, with the same flags and owner either way.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SourceSelectListener
    implements ActionListener
{
    final WindowManager owner;

    SourceSelectListener(WindowManager owner)
    {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event)
    {
        // The casts assume the event source is an EventSource whose user object is a Selection or
        // null.
        Selection selection = (Selection)((EventSource)event.getSource()).getUserObject();
        if(selection == null)
            WindowManager.selectSource(owner, null, false, true, owner);
        else
            WindowManager.selectSource(owner, selection.getSource(), false, true, owner);
    }

}
