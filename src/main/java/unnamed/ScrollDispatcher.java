/*
 * On each action, consumes the pending scroll stored in WindowManager. The sign of its delta picks
 * a direction, and Preferences.stepSize gets a step of 1 for a nonzero delta or 0 for a forced
 * zero one; the pending scroll is then cleared.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ScrollDispatcher
    implements ActionListener
{

    ScrollDispatcher()
    {
    }

    public void actionPerformed(ActionEvent event)
    {
        // Expects pendingScroll to be set when this fires. A zero delta that is not forced is
        // dropped without calling stepSize.
        if(WindowManager.pendingScroll.delta == 0 && !WindowManager.pendingScroll.forced)
        {
            WindowManager.pendingScroll = null;
            return;
        }
        Direction direction;
        if(WindowManager.pendingScroll.delta > 0)
            direction = Direction.UP;
        else
        if(WindowManager.pendingScroll.delta < 0)
            direction = Direction.DOWN;
        else
            direction = Direction.ZERO;
        Preferences.stepSize(direction, WindowManager.pendingScroll.delta != 0? 1 : 0, WindowManager.pendingScroll.forced);
        WindowManager.pendingScroll = null;
    }
}
