/*
 * Once a selection change has settled, tells the owner dialog how many table rows are selected so
 * it can update its buttons; intermediate adjusting events are ignored.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener
{
	final EntryListDialog2 owner;

	RowSelectionListener(EntryListDialog2 owner)
	{
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
			return;
		
		owner.updateButtons(owner.table.getSelectedRowCount());
	}
}
