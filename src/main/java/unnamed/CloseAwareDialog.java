/*
 * A dialog that tells its Comparators owner it is no longer showing whenever it goes from visible
 * to hidden.
 */
package unnamed;

import java.awt.Window;

import solsavo.tool.SolsaVoDialog;

class CloseAwareDialog
    extends SolsaVoDialog
{
    final Comparators owner;

    CloseAwareDialog(Comparators parent, Window owner)
    {
        super(owner);
        this.owner = parent;
    }

    @Override
    public void setVisible(boolean b)
    {
        // Because isVisible is checked first, hiding an already hidden dialog sends no notice.
        if (!b && isVisible())
        {
            owner.setDialogShowing(false);
        }
        super.setVisible(b);
    }
}
