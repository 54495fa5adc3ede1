/*
 * Forwards each item-selected event to the owning ConversionComboBox's onSelectionChanged;
 * deselection events are dropped, so a change from one item to another notifies once.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckStateListener implements ItemListener {

	final ConversionComboBox owner;

	CheckStateListener(ConversionComboBox owner) {
		this.owner = owner;
	}

	/**
	 * Notifies the owner when an item becomes selected.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		owner.onSelectionChanged();
	}

}
