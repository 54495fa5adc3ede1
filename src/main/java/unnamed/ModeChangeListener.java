package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Takes the kind of project chosen in the wizard's combo box and shows its option values. */
class ModeChangeListener implements ActionListener
{
	final ActionHandler2 owner;

	ModeChangeListener(ActionHandler2 owner)
	{
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		Object item = owner.modeCombo.getSelectedItem();
		// Entries that are not items, and a reselection of the current kind, leave the option
		// fields as they are.
		if (!(item instanceof BaseItem) || item == owner.selectedItem)
			return;
		owner.selectedItem = (BaseItem) item;
		owner.fillOptionFields();
		owner.updateOptionVisibility();
	}
}
