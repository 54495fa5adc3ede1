/*
 * Sends an action fired by a DragComponent to the EditorPanel2 of that component's tab and
 * activates it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ActionDispatcher implements ActionListener {

//==============================================================================

   public void actionPerformed(ActionEvent event) {
      // The cast throws ClassCastException if the event source is not a DragComponent.
      DragComponent comp = (DragComponent) event.getSource();
      EditorPanel2 handler = DragComponent.getTab(comp);
      handler.activate();
   }
   
}
