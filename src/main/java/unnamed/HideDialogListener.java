/*
 * Hides ActionPanel's shared popup dialog on any action, whatever its command.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideDialogListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        ActionPanel.popupDialog.setVisible(false);
    }
}
