/*
 * Calls FileLoader.run on every action event, ignoring the event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class InvokeActionListener2 implements ActionListener {
	public void actionPerformed(ActionEvent e) {
		FileLoader.run();
	}
}
