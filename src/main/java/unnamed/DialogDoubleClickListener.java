/*
 * Hides the given dialog when the component it listens on receives a double click.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;

class DialogDoubleClickListener
extends MouseAdapter {
	final JDialog dialog;

	DialogDoubleClickListener(JDialog jDialog) {
		this.dialog = jDialog;
	}

	@Override
	public void mouseClicked(MouseEvent mouseEvent) {
		// Single clicks and triple or higher counts do nothing.
		if (mouseEvent.getClickCount() == 2) {
			this.dialog.setVisible(false);
		}
	}
}
