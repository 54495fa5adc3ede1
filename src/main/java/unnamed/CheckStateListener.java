package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckStateListener implements ItemListener {

	final SelectionPanel owner;

	CheckStateListener(SelectionPanel owner) {
		this.owner = owner;
	}

	/**
	 * Notifies the owner when an item becomes selected.
	 */
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange() != ItemEvent.SELECTED)
			return;
		owner.selectionChanged();
	}

}
