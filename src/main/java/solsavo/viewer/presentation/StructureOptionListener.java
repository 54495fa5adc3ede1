/*
 * Shows the structure type of the option picked in the dialog's option list, except while the
 * dialog is itself refilling that list.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StructureOptionListener
implements ActionListener
{
	
	final StructureChooserDialog dialog;

	StructureOptionListener(StructureChooserDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Handle a selection change in the structure type table.
	 * @param e the event
	 */
	public void actionPerformed(ActionEvent e)
	{
		int					position;
		GenericLinkedView.StructureTypeOption	option;

		// Skips events raised by the dialog's own list updates.
		if (dialog.isUpdatingOptionList())
		{
			return;
		}
		position = dialog.getOptionList().getSelectedIndex();
		// The list position indexes the view's options, so both must stay in the same order.
		option = (GenericLinkedView.StructureTypeOption)dialog.getView().options.get(position);
		dialog.showStructureType(option.structureType, true);
	}
}
