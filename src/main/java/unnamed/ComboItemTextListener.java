/*
 * Shows a path-derived text in the owning settings dialog's label whenever the combo box gains a
 * new selection, running the chosen item's string through the controller's path-list parser first.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

class ComboItemTextListener
implements ItemListener {
	final SettingsDialog3 owner;
	final ActionController controller;

	ComboItemTextListener(SettingsDialog3 editor, ActionController actionController) {
		this.owner = editor;
		this.controller = actionController;
	}

	@Override
	public void itemStateChanged(ItemEvent itemEvent) {
		// A value of 1 is ItemEvent.SELECTED; the paired deselect event is dropped, so the label
		// is set once per change.
		if (itemEvent.getStateChange() != 1) {
			return;
		}
		Object selectedItem = ((JComboBox)itemEvent.getSource()).getSelectedItem();
		String text = ActionController.parsePathList(this.controller, selectedItem.toString(), false);
		SettingsDialog3.getPathLabel(this.owner).setText(text);
	}
}
