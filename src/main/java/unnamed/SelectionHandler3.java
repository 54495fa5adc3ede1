/*
 * Keeps the picker dialog's OK button enabled only while the list has a selection and
 * Project.getAll() is non-empty. Events that are still adjusting are skipped, so the button
 * changes once per finished selection change.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler3 implements ListSelectionListener {
    final ProjectPickerDialog owner;

    SelectionHandler3(ProjectPickerDialog dlg) {
        super();

        this.owner = dlg;
    }

    public void valueChanged(ListSelectionEvent event) {
        if (event.getValueIsAdjusting()) {
            return;
        }
        if (this.owner.list.getSelectedIndex() < 0 || Project.getAll().size() == 0) {
            this.owner.okButton.setEnabled(false);
        } else {
            this.owner.okButton.setEnabled(true);
        }
    }
}
