package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

 /**
  * Listener class used for watching changes to the View Combo Box
  */
 class ViewSelectionListener implements ItemListener {
     final FileBrowserPanel fileBrowserPanel;

     /**
      * The constructor for this class.
      */
     ViewSelectionListener(FileBrowserPanel fileBrowserPanel) {
         this.fileBrowserPanel = fileBrowserPanel;
     }

     /**
      * Handles a newly selected entry of the view combo box.
      */
     public void itemStateChanged(ItemEvent iEvent) {
         //Don't care for deselected events.
         if (iEvent.getStateChange() != ItemEvent.SELECTED) return;
         
         final JComboBox viewCombo = (JComboBox) iEvent.getSource();
         
         //Update the current sort order using this new view.
         fileBrowserPanel.sortOrder.setSortKey(viewCombo.getSelectedIndex());
         
         fileBrowserPanel.reloadCurrentDirectory();
     }
 }
