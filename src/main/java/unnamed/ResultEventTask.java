package unnamed;

/**
 * Hands a session event to the threads tree on the event dispatch thread.
 */
class ResultEventTask implements Runnable
{
	final ResultDispatcher dispatcher;
	final ResultEvent event;

	ResultEventTask(ResultDispatcher dispatcher, ResultEvent event)
	{
		this.dispatcher = dispatcher;
		this.event = event;
	}

	public void run()
	{
		// Changes the tree, so it must only run on the event dispatch thread.
		TreeUpdater.handleEvent(dispatcher.updater, event);
	}
}
