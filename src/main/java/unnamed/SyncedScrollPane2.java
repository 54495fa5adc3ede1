package unnamed;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane whose viewport background follows the background of its view
 */

class SyncedScrollPane2 extends JScrollPane {

	final EntryListDialog2 prefsPanel;
	
	final EntryListDialog dialog;

	SyncedScrollPane2(EntryListDialog dialog, Component contents, EntryListDialog2 prefsPanel) {
		super(contents);
		this.dialog = dialog;
		this.prefsPanel = prefsPanel;
	}
	
	@Override
	public void updateUI() {
		super.updateUI();
		getViewport().setBackground(getViewport().getView().getBackground());
	}



}
