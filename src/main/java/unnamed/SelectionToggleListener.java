/*
 * Copies a toggle button's selected state into an AnchoredFrame's checked flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

class SelectionToggleListener implements ActionListener {

   final AnchoredFrame frame;


//==============================================================================

   SelectionToggleListener(AnchoredFrame frame) {
      this.frame = frame;
   }


//==============================================================================

   public void actionPerformed(ActionEvent e) {
      boolean selected = ((AbstractButton) e.getSource()).isSelected();
      // setChecked is called only when the state really changes, so repeated events with the same
      // state do nothing.
      if (frame.isChecked() == selected) {
         return;
      } 
      frame.setChecked(selected);
   }

}
