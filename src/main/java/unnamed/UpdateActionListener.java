/*
 * Runs the window manager's updater on every action received, whatever the event's command or
 * source.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {
   
   final WindowManager windowManager;
   
   UpdateActionListener(final WindowManager manager) {
      this.windowManager = manager;
   }
   
   public void actionPerformed(final ActionEvent actionEvent) {
      this.windowManager.updater.update();
   }
}
