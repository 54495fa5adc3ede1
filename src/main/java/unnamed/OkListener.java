package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The buttons of a modal options dialog: the default button accepts, any
 * other cancels; either closes the dialog.
 */
class OkListener implements ActionListener
{
    final boolean[] ok;
    final JDialog dialog;

    OkListener(boolean[] ok, JDialog dialog)
    {
        this.ok = ok;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        ok[0] = e.getSource() == dialog.getRootPane().getDefaultButton();
        dialog.setVisible(false);
        dialog.dispose();
    }
}
