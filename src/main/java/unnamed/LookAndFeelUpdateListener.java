package unnamed;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

class LookAndFeelUpdateListener implements UiUpdatable
{
	/* (non-Javadoc)
	 * @see unnamed.UiUpdatable#updateUI()
	 */
	public void updateUI()
	{
		// get all the toolkits that have used this cursor type
		final Set usedToolkits;
		final Iterator i;
		Toolkit toolkit;
		
		// empty cursor cache
		usedToolkits = DragSourceHandler.cursorCache.keySet();
		DragSourceHandler.cursorCache = new HashMap(); // re-initialise map
		
		// reinitialise all used toolkits with default cursors
		i = usedToolkits.iterator();
		while (i.hasNext())
		{
			toolkit = (Toolkit)i.next();
			DragSourceHandler.initCursors(toolkit);
		}
	}
}
