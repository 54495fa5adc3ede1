package unnamed;

/**
 * Shows the messages that the console reader sent to the main window.
 */
class FlushTask implements Runnable
{
	/**
	 * The reader whose window manager holds the queued messages.
	 */
	final ThreadDumpLogger logger;

	FlushTask(ThreadDumpLogger logger)
	{
		this.logger = logger;
	}

	public void run()
	{
		logger.windowManager.flushMessages();
	}
}
