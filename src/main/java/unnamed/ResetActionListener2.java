package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

class ResetActionListener2 implements ActionListener {

    final EntryStoreEditor outer;

    ResetActionListener2(EntryStoreEditor editor) {
        outer = editor;
    }

    public void actionPerformed(ActionEvent actionevent) {
        EntryStore.setAttributes(outer.store, new HashMap());
        outer.refreshList();
        outer.updateControls();
    }
}
