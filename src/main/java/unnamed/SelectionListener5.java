/*
 * List selection listener that passes the list's selected index to the owning panel's
 * updateButtons once a selection change is complete.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener5 implements ListSelectionListener {

    final ConfigEditor editor;
    final ListEditPanel owner;
            
    SelectionListener5(ListEditPanel panel, ConfigEditor editor) {
        owner = panel;
        this.editor = editor;
    }
    
    public void valueChanged(ListSelectionEvent e) {
        // Skips intermediate events fired while the selection is still being adjusted.
        if (e.getValueIsAdjusting()) {
            return;
        }
        // The index is -1 when nothing is selected, and it is passed on unchanged.
        int selectedIndex = owner.list.getSelectedIndex();   
        owner.updateButtons(selectedIndex);
    }
}
