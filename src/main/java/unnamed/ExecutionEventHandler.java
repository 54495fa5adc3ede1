package unnamed;

import javax.swing.SwingUtilities;

/**
 * Passes the selection changes of a debugging session on to its
 * controller, on the event dispatch thread.
 */
class ExecutionEventHandler implements UacEventListener
{
	final ActionController owner;

	ExecutionEventHandler(ActionController controller)
	{
		this.owner = controller;
	}

	public void onUacEvent(ResultEvent event)
	{
		// On the dispatch thread the controller runs at once. From any other thread the call is
		// queued, wrapped with the event's data source.
		if (SwingUtilities.isEventDispatchThread()) {
			owner.onSelectionChanged(event);
			return;
		}
		SwingUtilities.invokeLater(new GuardedRunnable(this, event.getDataSource(), event));
	}
}
