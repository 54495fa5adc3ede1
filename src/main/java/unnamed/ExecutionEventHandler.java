package unnamed;

import javax.swing.SwingUtilities;

/**
 * Passes the selection changes of a debugging session on to its
 * controller, on the event dispatch thread.
 */
class ExecutionEventHandler implements UacEventListener
{
	final ActionController controller;

	ExecutionEventHandler(ActionController controller)
	{
		this.controller = controller;
	}

	public void onUacEvent(final ResultEvent event)
	{
		if (SwingUtilities.isEventDispatchThread()) {
			controller.onSelectionChanged(event);
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (event.getDataSource() == controller.debugSession) {
					controller.onSelectionChanged(event);
				}
			}
		});
	}
}
