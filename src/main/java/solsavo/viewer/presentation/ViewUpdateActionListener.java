/*
 * Action listener that flags its owning view as needing a refresh, then asks the view's initData
 * to update.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ViewUpdateActionListener implements ActionListener
{
   final GenericLinkedView owner;
   ViewUpdateActionListener(GenericLinkedView owner) {
      this.owner = owner;
   }
   
   public void actionPerformed(ActionEvent e) {
      owner.needsRefresh = true;
      owner.initData.update();
   }
}
