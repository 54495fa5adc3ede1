package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the compiler environment editor from its window's close box, and
 * has the options dialog reselect each language's environment once it is
 * gone.
 */
class DialogWindowListener extends WindowAdapter {
    final EnvironmentEditDialog dialog;
    final ConfigEditor owner;

    DialogWindowListener(EnvironmentEditDialog dialog, ConfigEditor owner) {
        this.dialog = dialog;
        this.owner = owner;
    }

    /**
     * The close box only disposes the dialog; dispose then fires windowClosed, which is where the
     * slots are refreshed.
     */
    public void windowClosing(WindowEvent e) {
        dialog.dispose();
    }

    public void windowClosed(WindowEvent e) {
        owner.refreshSlots();
    }
}
