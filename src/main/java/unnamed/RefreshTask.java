/*
 * When run, refreshes the logger's window manager, but only once the shared WindowManager instance
 * reports its UI ready.
 */
package unnamed;

class RefreshTask implements Runnable {

    final ThreadDumpLogger logger;

    RefreshTask(ThreadDumpLogger logger)
    {
        this.logger = logger;
    }

    public void run()
    {
        if(WindowManager.instance.uiReady)
            logger.windowManager.refresh();
    }
}
