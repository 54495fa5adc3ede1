/*
 * Clears the owner's status text on a mouse move, but only when statusTime is positive and more
 * than 3000 ms have passed since it.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class IdleMouseListener extends MouseMotionAdapter
{
	final ArchiveViewer	owner;

	IdleMouseListener(ArchiveViewer owner)
	{
		this.owner = owner;
	}

	@Override
	public void mouseMoved(MouseEvent evt)
	{
		if (owner.statusTime > 0 && System.currentTimeMillis() > owner.statusTime + 3000L)
			owner.setStatus("");
	}
}
