/*
 * When a new sort entry is selected, stores its index in the shared static field and refreshes the
 * settings list.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener7 implements ItemListener {
    // $FF: synthetic field
    final Settings settings;

    SelectionListener7(Settings settings) {
        this.settings = settings;
    }

    public void itemStateChanged(ItemEvent e) {
        // 1 is ItemEvent.SELECTED; the matching deselection event is ignored, so the list
        // refreshes once per change.
        if (e.getStateChange() != 1) {
            return;
        }
        Settings.selectedSortIndex = this.settings.sortCombo.getSelectedIndex();
        this.settings.refreshList();
    }
}
