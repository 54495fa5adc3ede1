/*
 * Forwards a window closing to the owner's onHide and a window activation to its onShow; every
 * other window event keeps WindowAdapter's empty handler.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EcbWindowListener extends WindowAdapter
{

	final BaseWindow owner;

	EcbWindowListener(BaseWindow jgraspdebugger)
	{
		super();
		owner = jgraspdebugger;
	}

	@Override
	public void windowClosing(WindowEvent windowevent)
	{
		owner.onHide();
	}

	@Override
	public void windowActivated(WindowEvent windowevent)
	{
		owner.onShow();
	}
}
