package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ArrowKeyAction extends AbstractAction {
	final ActionPanel2 panel;

	ArrowKeyAction(ActionPanel2 panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent evt) {
		// on Mac, ignore invocations within 300 ms of the previous one
		if (System.currentTimeMillis() - ActionPanel2.clipboardStamp > 300L || !OsDetector.isMac()) {
			panel.scroll(Direction.UP);
		}
		ActionPanel2.clipboardStamp = System.currentTimeMillis();
	}
}
