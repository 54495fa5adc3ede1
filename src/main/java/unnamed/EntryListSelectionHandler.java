package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Enables the buttons of an EntryListDialog2 that fit the rows selected. */
class EntryListSelectionHandler implements ListSelectionListener
{
	final EntryListDialog2 owner;

	EntryListSelectionHandler(EntryListDialog2 owner)
	{
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (!e.getValueIsAdjusting())
			owner.updateButtons(owner.table.getSelectedRowCount());
	}
}
