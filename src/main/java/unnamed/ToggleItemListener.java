package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleItemListener implements ItemListener {
    final DropTargetHost owner;

    ToggleItemListener(DropTargetHost owner) {
        this.owner = owner;
    }

    public void itemStateChanged(ItemEvent evt) {
        if (evt.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        if (owner.ignoreEvents) {
            return;
        }
        owner.viewerSelector
                .select((DebugViewer) evt.getItem());
        owner.refreshView();
    }
}
