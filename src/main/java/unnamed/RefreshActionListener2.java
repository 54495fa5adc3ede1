/*
 * On every action event it calls ToggleController.applyState with the stored controller and false,
 * whatever the event's details.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener2 implements ActionListener {
    final PairedRowPanel panel;
    final ToggleController controller;

    RefreshActionListener2(ToggleController controller, PairedRowPanel panel) {
        this.controller = controller;
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        ToggleController.applyState(controller, false);
    }
}
