package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Disables a set of buttons when no item in a list is selected
 */
class SelectionEnabler2 implements ListSelectionListener {
   final ListManagerDialog dialog;

   SelectionEnabler2(ListManagerDialog dialog) {
      super();
      this.dialog = dialog;
   }

   public void valueChanged(ListSelectionEvent evt) {
      if (evt.getValueIsAdjusting()) return;
      
      // Enable buttons when an item is selected in the list.
      ListManagerDialog.updateButtonsOf(this.dialog, ListManagerDialog.itemListOf(this.dialog).getSelectedIndex() != -1);
   }
}
