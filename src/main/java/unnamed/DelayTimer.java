package unnamed;

import java.awt.event.ActionListener;

/**
 * A {@link DelayedAction2} under the names its users call: fires its listener
 * on the event thread once the delay is over (and again each delay if
 * repeating) until stopped.
 */
public class DelayTimer extends DelayedAction2
{
    public DelayTimer(int delayMillis, ActionListener listener)
    {
        super(delayMillis, listener);
    }

    public DelayTimer(int delayMillis, ActionListener listener, boolean repeating)
    {
        super(delayMillis, listener, repeating);
    }

    /** Stops the timer and releases it from the timer thread. */
    public void clean()
    {
        // Stop first so nothing more fires, then unregister so the timer thread drops it.
        stop();
        unregister();
    }

    /** The time the timer fires next, in ms. */
    public long getExpirationTime()
    {
        // This is an absolute time comparable with System.currentTimeMillis(), not a delay.
        return getNextFireTime();
    }
}
