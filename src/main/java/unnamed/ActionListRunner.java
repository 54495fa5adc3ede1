/*
 * Notifies every listener registered on a BreakpointEditor to refresh all its data, handing each
 * one the same ProfileChangeEvent built from the editor's current state.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

class ActionListRunner implements Runnable {
    final BreakpointEditor editor;

    ActionListRunner(BreakpointEditor bp) {
        editor = bp;
    }

    public void run() {
        List list = editor.listeners.getListeners();
        int count = list.size();
        // With no listeners, returns before any event is built.
        if (count == 0) {
            return;
        }
        ProfileChangeEvent event = new ProfileChangeEvent(editor, false, null, editor.wasObject);
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            DataEventListener source = (DataEventListener) i.next();
            source.onRefreshAll(event);
        }
    }
}
