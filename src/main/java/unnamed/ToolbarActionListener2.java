/*
 * Calls LicenseManager.checkNow on every action, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToolbarActionListener2 implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        LicenseManager.checkNow();
    }
}
