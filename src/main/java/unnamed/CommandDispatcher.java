/*
 * Forwards each action event's command string to the owning toolbar panel's handleButton, so one
 * listener can serve many buttons.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandDispatcher implements ActionListener {
   final ToolbarPanel owner;

   CommandDispatcher(ToolbarPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent event) {
      this.owner.handleButton(event.getActionCommand());
   }
}
