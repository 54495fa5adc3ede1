package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener {

//==============================================================================

   public void actionPerformed(ActionEvent event) {
      DragComponent comp = (DragComponent) event.getSource();
      DragHandler handler = DragComponent.getHandler(comp);
      handler.performAction();
   }
   
}
