/*
 * Action listener that, on any action event, has the ActionController open a source file. It uses
 * the file, component, handler and directory read from the UiController at that moment. The event
 * itself is not inspected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerActionListener4
    implements ActionListener {
  final UiController controller;
  final ActionController actionController;

  ControllerActionListener4(ActionController param, UiController param2) {
    actionController = param;
    controller = param2;
  }

  public void actionPerformed(ActionEvent actionEvent) {
    actionController.openSourceFile(controller.getFile(),
                                    controller.getComponent(),
                                    controller.getHandler(),
                                    controller.getDirectory());
  }
}
