package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Shows the waiting page of the {@link InputDialog} when a load takes longer
 * than the delay, unless the load has ended.
 */
class DelayAction implements ActionListener
{
    final boolean[] interrupted;
    final CardLayout cardLayout;
    final JDialog dialog;

    DelayAction(boolean[] interrupted, CardLayout cardLayout, JDialog dialog)
    {
        this.interrupted = interrupted;
        this.cardLayout = cardLayout;
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (interrupted[0])
            return;
        cardLayout.first(dialog.getContentPane());
        dialog.getContentPane().validate();
    }
}
