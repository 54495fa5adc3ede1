/*
 * Action listener that, on any event, passes its owner and the controller's file, component,
 * handler and directory to ActionController.openSourceFile; the getters are read at event time,
 * not when the listener is built.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener3 implements ActionListener {
    ControllerActionListener3(ActionController owner, UiController controller) {
    this.owner = owner;
    val$controller = controller;
  }

  public void actionPerformed(ActionEvent event) {
    ActionController.openSourceFile(owner, val$controller.getFile(), val$controller.getComponent(), val$controller.getHandler(), val$controller.getDirectory());
  }
 final UiController val$controller;
 final ActionController owner;
}
