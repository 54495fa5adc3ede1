/*
 * Forwards every action event to the document window's handleAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener3
implements ActionListener {
	final DocumentWindow window;

	ForwardingActionListener3(DocumentWindow documentWindow) {
		this.window = documentWindow;
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		DocumentWindow.handleAction(this.window, actionEvent);
	}
}
