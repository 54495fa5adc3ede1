/*
 * Watches a component's hierarchy and asks the shared BaseWindow.windowTracker to refresh the
 * stored window whenever the parent or the showing state changes.
 */
package unnamed;

import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

class HierarchyRefresher
	implements HierarchyListener
{

	final BaseWindow window;
	final DesktopWindowFrame frame;

	HierarchyRefresher(DesktopWindowFrame jgraspdebugger, BaseWindow jgraspdebugger1)
	{
		window = jgraspdebugger1;
		frame = jgraspdebugger;
	}

	public void hierarchyChanged(HierarchyEvent hierarchyevent)
	{
		// Either of the two bits triggers a refresh; any other change flag is ignored.
		if((hierarchyevent.getChangeFlags() & (HierarchyEvent.PARENT_CHANGED | HierarchyEvent.SHOWING_CHANGED)) != 0L)
			BaseWindow.windowTracker.refresh(window);
	}
}
