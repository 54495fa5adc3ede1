/*
 * Enables the list-edit dialog's controls only while its list has a selected row.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionEnabler implements ListSelectionListener {
    final ListEditDialog dialog;

    SelectionEnabler(ListEditDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent event) {
        // Events that are still adjusting are ignored, so only the settled selection is applied.
        if (event.getValueIsAdjusting()) {
            return;
        }
        ListEditDialog.setControlsEnabled(this.dialog, ListEditDialog.getList(this.dialog).getSelectedIndex() != -1);
    }
}
