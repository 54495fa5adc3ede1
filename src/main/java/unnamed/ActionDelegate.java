/*
 * Adapts a ControlPanel to the ActionListener interface: each action event received is passed
 * unchanged to the panel's handleAction, so all handling lives in the panel.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

    /**
     * Action listener that forwards to ControlPanel.handleAction.
     */
    class ActionDelegate implements ActionListener {
        final ControlPanel panel;

        ActionDelegate(ControlPanel panel) {
            super();
            this.panel = panel;
        }

        public void actionPerformed(ActionEvent e) {
            panel.handleAction(e);
        }
    }
