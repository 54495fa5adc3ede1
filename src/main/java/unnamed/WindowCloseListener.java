/*
 * Applies the owning ListEditDialog's changes when the user tries to close its window, by calling
 * applyChanges from windowClosing.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

    /**
     * Close listener for the dialog's window.
     */
    class WindowCloseListener extends WindowAdapter {
        final ListEditDialog owner;
        WindowCloseListener(ListEditDialog owner) {
            super();
            this.owner = owner;
        }
        public void windowClosing(WindowEvent event) {
            owner.applyChanges();
        }
    }
