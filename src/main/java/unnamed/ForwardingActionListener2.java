/*
 * Forwards every action event unchanged to the panel's handleButtonAction, so that panel method
 * alone decides what each event does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener2 implements ActionListener {
    final FileSelectionPanel panel;

    ForwardingActionListener2(FileSelectionPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.panel.handleButtonAction(event);
    }
}
