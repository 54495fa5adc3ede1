/*
 * Updates the controller's debug transport whenever a combo box item becomes selected. The
 * selected label is mapped to a DebugTransport through EnumUtil.findByLabel, with
 * DebugTransport.DEFAULT passed as the fallback.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboSelectionListener implements ItemListener {

   final SettingsDialog3 dialog;
   final ActionController controller;


//==============================================================================

   ComboSelectionListener(SettingsDialog3 dialog , ActionController c) 
   {
      this.dialog = dialog;
      controller = c;
   }


//==============================================================================

   public void itemStateChanged(ItemEvent ie) {
      // Deselection events are skipped, so each change of item sets the transport once, from the
      // newly selected item.
      if (ie.getStateChange() != ItemEvent.SELECTED) {
         return;
      }
   
      String label = (String) ((JComboBox) ie.getSource()).getSelectedItem();
      controller.transport = (DebugTransport) EnumUtil.findByLabel(DebugTransport.class, label, (EnumDefault) DebugTransport.DEFAULT);
   }

}
