/*
 * On every selection change, passes the selected value of the owner's entryTable, cast to Entry,
 * to the owner's updateButtons.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionHandler4 implements ListSelectionListener
{
	final RecordListDialog owner;

	SelectionHandler4(RecordListDialog owner)
	{
		this.owner = owner;
	}

	public void valueChanged(ListSelectionEvent evt)
	{
		owner	.updateButtons((Entry)owner.entryTable.getSelectedValue());
	}
}
