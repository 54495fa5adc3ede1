/*
 * Closes a dialog on a double click and records that in the first slot of a shared flag array.
 * Code holding the same array can then tell a double-click close from other closes.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class DoubleClickListener extends MouseAdapter {
    // $FF: synthetic field
    final boolean[] dblClicked;
    // $FF: synthetic field
    final JDialog dialog;

    DoubleClickListener(boolean[] dblClicked, JDialog dialog) {
        this.dblClicked = dblClicked;
        this.dialog = dialog;
    }

    public void mouseClicked(MouseEvent e) {
        // Single clicks and any click count other than two are ignored.
        if (e.getClickCount() == 2) {
            this.dblClicked[0] = true;
            this.dialog.setVisible(false);
        }

    }
}
