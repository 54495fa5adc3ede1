/*
 * On every list selection change, passes the table's selected value as a SettingEntry to
 * FileSettingsEditor.refreshButtons.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionSyncListener implements ListSelectionListener {
	final FileSettingsEditor owner;

	SelectionSyncListener(FileSettingsEditor owner0) {
		this.owner = owner0;
	}

	public void valueChanged(ListSelectionEvent event) {
		FileSettingsEditor.refreshButtons(this.owner, (SettingEntry)this.owner.table.getSelectedValue());
	}
}
