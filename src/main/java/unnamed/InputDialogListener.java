package unnamed;

import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * The buttons of the {@link InputDialog}: they load the entered file into
 * the data source, or close the dialog.
 */
class InputDialogListener implements ActionListener
{
    final DataSource dataSource;
    final SliderModel oldTree;
    final JDialog dialog;
    final HistoryComboBox entryComboBox;
    final CardLayout cardLayout;

    InputDialogListener(DataSource dataSource, SliderModel oldTree, JDialog dialog,
            HistoryComboBox entryComboBox, CardLayout cardLayout)
    {
        this.dataSource = dataSource;
        this.oldTree = oldTree;
        this.dialog = dialog;
        this.entryComboBox = entryComboBox;
        this.cardLayout = cardLayout;
    }

    public void actionPerformed(ActionEvent e)
    {
        // All buttons share this listener. The action command decides what handleCommand does, and
        // the fields are passed on as they were given.
        InputDialog.handleCommand(e.getActionCommand(), dataSource, oldTree, dialog, entryComboBox, cardLayout);
    }
}
