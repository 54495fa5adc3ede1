/*
 * Forwards each action event's command string to the file chooser panel, which decides what that
 * command does.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CommandListener4 implements ActionListener {
    final FileChooserPanel panel;

    CommandListener4(FileChooserPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent event) {
        this.panel.handleCommand(event.getActionCommand());
    }
}
