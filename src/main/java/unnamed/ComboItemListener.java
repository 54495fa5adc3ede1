package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboItemListener implements ItemListener {
   final SettingsDialog3 dialog;
   final ActionController controller;

   ComboItemListener(SettingsDialog3 settingsDialog, ActionController actionController) {
      dialog = settingsDialog;
      controller = actionController;
   }

   public void itemStateChanged(ItemEvent event) {
      // State change 1 is ItemEvent.SELECTED, so deselection events are ignored.
      if (event.getStateChange() == 1) {
         Object selectedItem = ((JComboBox)event.getSource()).getSelectedItem();
         String text =
                 ActionController.parsePathList(dialog.owner, selectedItem.toString(),
                                             true);
         SettingsDialog3.getSizeLabel(dialog).setText(text);
      }

   }
}
