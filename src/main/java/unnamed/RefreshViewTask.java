package unnamed;

/**
 * Shows the refreshed state of a view in its window, on the Swing thread.
 */
class RefreshViewTask implements Runnable {
	final ViewEventListener viewListener;
	final BreakpointEditor view;

	RefreshViewTask(ViewEventListener viewListener, BreakpointEditor view) {
		this.viewListener = viewListener;
		this.view = view;
	}

	public void run() {
		// Skipped when the window has moved to another view since the task was queued.
		if (view == viewListener.window.currentView) {
			viewListener.window.refreshCurrentView();
		}
	}
}
