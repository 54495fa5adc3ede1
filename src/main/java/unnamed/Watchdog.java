package unnamed;

/**
 * Guards a step of the start that may hang (the first font creation): if the
 * step has not set its flag when the wait is over, prints what may help.
 */
class Watchdog extends Thread
{
    /** How long the guarded step may take, in ms. */
    private static final long LIMIT = 20000L;

    final boolean[] done;

    Watchdog(boolean[] done)
    {
        this.done = done;
        // Daemon, so a wait still running never keeps the program from exiting.
        setDaemon(true);
    }

    public void run()
    {
        long end = System.currentTimeMillis() + LIMIT;
        long left;
        // left is worked out anew on each turn, so the wait ends on time even when a sleep wakes
        // up late.
        while (!done[0] && (left = end - System.currentTimeMillis()) > 0)
        {
            try
            {
                // Sleeps at most 250 ms at a time, so a flag set meanwhile ends the wait soon.
                Thread.sleep(Math.min(left, 250L));
            }
            catch (InterruptedException e)
            {
                // Once interrupted, the watchdog gives up without printing anything.
                return;
            }
        }
        // Checked again, since the loop also ends when the time runs out.
        if (!done[0])
            Main.printDiagnostics();
    }
}
