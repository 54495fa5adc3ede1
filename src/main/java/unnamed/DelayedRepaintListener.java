/*
 * On each action event, if the panel is blinking, clears that flag and refreshes only the hover
 * row, passing it as both the first and the last row; otherwise does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelayedRepaintListener implements ActionListener {
    final ActionPanel2 panel;

    DelayedRepaintListener(ActionPanel2 panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent evt) {
        if(this.panel.blinking) {
            this.panel.blinking = false;
            this.panel.refreshRows(this.panel.hoverLine, this.panel.hoverLine, false);
        }

    }
}
