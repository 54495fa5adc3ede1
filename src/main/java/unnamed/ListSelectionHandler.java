package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the entry buttons of a {@link ListEditDialog} while an entry is selected.
 */
class ListSelectionHandler implements ListSelectionListener
{
    final ListEditDialog dialog;

    ListSelectionHandler(ListEditDialog dialog)
    {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent e)
    {
        dialog.setControlsEnabled(dialog.list.getSelectedIndex() >= 0);
    }
}
