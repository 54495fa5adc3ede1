/*
 * Action listener that, on any event, calls ToolbarPanel.populateList with its panel and null.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    final ToolbarPanel owner;

    ResetActionListener(ToolbarPanel panel) {
        this.owner = panel;
    }

    public void actionPerformed(ActionEvent e) {
        ToolbarPanel.populateList(this.owner, null);
    }
}
