/*
 * Calls WindowManager.zoomBy with Direction.DOWN on every action event.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MoveDownAction2 extends AbstractAction {

	public void actionPerformed(ActionEvent e) {
		WindowManager.zoomBy(Direction.DOWN);
	}

}
