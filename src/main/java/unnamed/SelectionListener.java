/*
 * Refreshes the SettingsDialog's class list when an item becomes selected; state 1 is
 * ItemEvent.SELECTED, so deselection events are ignored.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SelectionListener implements ItemListener {
    final SettingsDialog dialog;

    SelectionListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent event) {
        if (event.getStateChange() == 1) {
            SettingsDialog.updateClassList(dialog);
        }
    }
}
