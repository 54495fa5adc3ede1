/*
 * Hides the controller's message dialog on any action event, whatever its command or source; the
 * dialog is hidden, not disposed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideOnActionListener implements ActionListener {
    final ActionController controller;

    HideOnActionListener(ActionController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent event) {
        this.controller.messageDialog.setVisible(false);
    }
}
