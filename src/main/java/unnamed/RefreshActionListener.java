/*
 * Action listener that, on any event, calls ConfigEditor.accessShowSaveDialog with its editor as
 * both arguments.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final ConfigEditor owner;

    RefreshActionListener(ConfigEditor editor) {
        this.owner = editor;
    }

    public void actionPerformed(ActionEvent e) {
        ConfigEditor.accessShowSaveDialog(this.owner, this.owner);
    }
}
