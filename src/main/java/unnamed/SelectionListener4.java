package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    /**
     * Stores the item selected in the combo box, then refreshes the panel.
     */
    class SelectionListener4 implements ActionListener {
        final SelectionPanel owner;
        SelectionListener4(SelectionPanel owner) {
            super();
            this.owner = owner;
        }
        public void actionPerformed(ActionEvent ignore) {
            if (owner.updating) return;
            owner.settings.type = (String) owner.typeBox.getSelectedItem();
            owner.refresh();
        }
    }
