package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

// Refreshes the list when an item is selected
class SelectedItemListener implements ItemListener {
	final Settings settings;

	SelectedItemListener(Settings settings) {
		this.settings = settings;
	}

	public void itemStateChanged(ItemEvent event) {
		if (event.getStateChange() != ItemEvent.SELECTED) {
			return;
		}
		settings.refreshList();
	}
}
