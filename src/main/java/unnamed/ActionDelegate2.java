/*
 * Forwards every action event it receives to the onAction method of the EntryListDialog2 given at
 * construction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDelegate2 implements ActionListener{
    final EntryListDialog2 entryDialog;
    ActionDelegate2(EntryListDialog2 entryDialog) {
      this.entryDialog = entryDialog;
    }
    
    public void actionPerformed(ActionEvent event){
      entryDialog.onAction(event);
    }
  }
