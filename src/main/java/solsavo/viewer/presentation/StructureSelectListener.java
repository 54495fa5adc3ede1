/*
 * Reacts to a new choice in the type combo by showing that structure type, then swapping the
 * current view's settings panel into the settings holder.
 */
package solsavo.viewer.presentation;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class StructureSelectListener
implements ItemListener
{
	
	final StructureChooserDialog dialog;

	StructureSelectListener(StructureChooserDialog dialog)
	{
		this.dialog = dialog;
	}
	
	/**
	 * Handle a selection change in the structure type combo.
	 * @param e the item event
	 */
	public void itemStateChanged(ItemEvent e)
	{
		GenericLinkedView.StructureType structureType;

		// A selection change also fires a DESELECTED event for the old item; only the SELECTED one
		// is handled.
		if (e.getStateChange() != ItemEvent.SELECTED)
		{
			return;
		}
		if (dialog.isUpdatingTypeCombo())
		{
			return;
		}
		structureType =
			((BaseStructureOption)dialog.getTypeCombo().getSelectedItem()).getStructureType();
		dialog.showStructureType(structureType, false);
		// The settings panel is fetched only after showStructureType has run, and revalidate lays
		// the holder out again so the swap appears.
		dialog.getSettingsHolder().removeAll();
		dialog.getSettingsHolder().add(dialog.getCurrentView().getSettingsPanel());
		dialog.getSettingsHolder().revalidate();
	}
}
