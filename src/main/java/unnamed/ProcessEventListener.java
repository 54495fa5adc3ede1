/*
 * Reacts to list model events for the window manager. Selection and addition are ignored. Clearing
 * and removal notify the active editor when there is one. Removal also drops each removed item
 * from runOutput, and change events update flagC and the title.
 */
package unnamed;

import java.util.Iterator;

class ProcessEventListener
    implements ModelEventListener
{

    final WindowManager owner;

    ProcessEventListener(WindowManager windowmanager)
    {
        owner = windowmanager;
    }

    public void onSelected(ListChangeEvent listchangeevent)
    {
    }

    public void onCleared()
    {
        if(owner.activeEditor != null)
            owner.activeEditor.handleCleared();
    }

    public void onAdded(ListChangeEvent listchangeevent)
    {
    }

    public void onRemoved(ListChangeEvent listchangeevent)
    {
        String s;
        // The update clause runs removeEntry after each item is read, so every removed string is
        // passed exactly once.
        for(Iterator iterator = listchangeevent.getItems().iterator(); iterator.hasNext(); owner.runOutput.removeEntry(s))
            s = (String)iterator.next();

        if(owner.activeEditor != null)
            owner.activeEditor.handleRemoved();
    }

    public void onChanged(ListChangeEvent listchangeevent)
    {
        boolean flag = listchangeevent.isComplete();
        // The title is refreshed only when the completeness flag actually changes.
        if(flag == owner.flagC)
        {
            return;
        } else
        {
            owner.flagC = flag;
            owner.updateTitle();
            return;
        }
    }
}
