/*
 * Sets needsRefresh before asking initData to update, so the update that follows sees the flag
 * already set.
 */
package solsavo.viewer.presentation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshListener implements ActionListener {
	
	final GenericLinkedView view;
	RefreshListener(GenericLinkedView view) {
		this.view = view;
	}
	
	public void actionPerformed(ActionEvent e) {
		view.needsRefresh = true;
		view.initData.update();
	}
	
}
