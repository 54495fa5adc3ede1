/*
 * Reports a 0 by 0 minimum size on every call, so layout code that consults getMinimumSize gets no
 * lower bound.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * Dialog whose minimum size is zero.
 */
class ZeroMinSizeDialog extends JDialog {
    ZeroMinSizeDialog(Dialog owner) {
        super(owner);
    }
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(0, 0);
    }
}
