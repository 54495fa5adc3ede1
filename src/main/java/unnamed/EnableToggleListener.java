/*
 * Action listener that, when the chooser has a target, enables or disables it from the checkbox
 * and then refreshes the chooser's state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableToggleListener implements ActionListener {

	final FileChooser chooser;

	EnableToggleListener(FileChooser chooser) {
		this.chooser = chooser;
	}

	public void actionPerformed(ActionEvent evt) {
		if (chooser.target != null) {
			chooser.target.setEnabled(chooser.checkBox.isSelected());
			chooser.updateState();
		}
	}
}
