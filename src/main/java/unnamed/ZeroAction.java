/*
 * Calls WindowManager.zoomBy with Direction.ZERO each time the action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZeroAction extends AbstractAction
{
	public void actionPerformed(ActionEvent evt)
	{
		WindowManager.zoomBy(Direction.ZERO);
	}
}
