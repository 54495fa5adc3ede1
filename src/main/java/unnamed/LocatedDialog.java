/*
 * Dialog tied to a FileChooserDialog whose flags drive its sizing and placement. Each showing
 * places it relative to its owner window, or to nothing when the chooser is parentless, passing
 * the chooser's location. Every showing after the first also queues a RescanRunnable on the event
 * thread. pack only really packs while the chooser's resizing flag is set; otherwise it hands off
 * to FileChooserDialog.resizeAccessory.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.SwingUtilities;

import solsavo.tool.SolsaVoDialog;

class LocatedDialog extends SolsaVoDialog {
    private boolean firstShow;
    final FileChooserDialog owner;

    LocatedDialog(FileChooserDialog dlg, Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        firstShow = true;

        this.owner = dlg;
    }

    LocatedDialog(FileChooserDialog dlg, Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        firstShow = true;
 
        this.owner = dlg;
    }

    @Override
    public void setVisible(boolean visible) {
        // firstShow is cleared by any setVisible call, including a hide, so any later show queues
        // the rescan.
        if (visible && !firstShow) {
            SwingUtilities.invokeLater(new RescanRunnable(this));
        }
        if (visible) {
            // Packs only when not already on screen, so a visible dialog keeps its size.
            if (!isVisible()) {
                pack();
            }
            setLocationRelativeTo(owner.parentless ? null : getOwner(), owner.location);
        }
        firstShow = false;
        super.setVisible(visible);
    }

    @Override
    public void pack() {
        // Outside a resize, sizing is left to the chooser's accessory resize instead of the normal
        // pack.
        if (owner.resizing) {
            super.pack();
        } else {
            FileChooserDialog.resizeAccessory(owner);
        }
    }
}
