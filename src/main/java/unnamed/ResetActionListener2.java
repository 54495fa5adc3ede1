/*
 * Clears the archive dialog model's attributes by replacing them with a new empty map, then resets
 * the table and re-syncs the main row.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

class ResetActionListener2 implements ActionListener {

    final ArchiveDialog outer;

    ResetActionListener2(ArchiveDialog editor) {
        outer = editor;
    }

    public void actionPerformed(ActionEvent actionevent) {
        SettingsStore.setAttributes(outer.model, new HashMap());
        outer.resetTable();
        outer.syncMainRow();
    }
}
