package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener
{
	final TablePanel owner;

	RowSelectionListener(TablePanel owner)
	{
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (e.getValueIsAdjusting())
			return;
		
		TablePanel.access$700(owner, owner.table.getSelectedRowCount());
	}
}
