package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DispatchingActionListener implements ActionListener {
   public void actionPerformed(ActionEvent event) {
      EditMenuFactory.handleMenuCommand(event,
                                 (UndoContext)EditMenuFactory.menu.getValue());
   }
}
