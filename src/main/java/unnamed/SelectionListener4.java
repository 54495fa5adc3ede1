package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    /**
     * Stores the item selected in the combo box, then refreshes the panel.
     */
    class SelectionListener4 implements ActionListener {
        final ArchiveDialog owner;
        SelectionListener4(ArchiveDialog owner) {
            super();
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent ignore) {
            if (owner.comboUpdating) return;
            SettingsStore.setSignature(owner.model, (String) owner.mainClassBox.getSelectedItem());
            owner.syncMainRow();
        }
    }
