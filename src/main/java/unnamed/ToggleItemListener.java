/*
 * Switches the owner's current viewer to the newly selected item and then refreshes the view.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {
    final DropTargetHost owner;

    ToggleItemListener(DropTargetHost owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent evt) {
        // Deselect events are ignored, as are changes made while the owner is updating.
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        if (owner.updating) {
            return;
        }
        owner.currentView
                .setCurrentViewer((DebugViewer) evt.getItem());
        owner.refreshView();
    }
}
