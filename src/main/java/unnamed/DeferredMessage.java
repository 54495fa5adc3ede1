package unnamed;

/**
 * Passes a message on to the host of a ViewEventListener when run.
 */
class DeferredMessage implements Runnable {
	final String message;
	final boolean prevShown;
	final BreakpointEditor breakpointEditor;
	final ViewEventListener viewEventListener;

	/**
	 * The constructor for this class.
	 */
	DeferredMessage(ViewEventListener viewEventListener, String message, boolean prevShown, BreakpointEditor breakpointEditor) {
		this.viewEventListener = viewEventListener;
		this.message = message; this.prevShown = prevShown;
		this.breakpointEditor = breakpointEditor;
	}

	public void run() {
		DropTargetHost.statusMessageChanged(viewEventListener.window, message, prevShown, breakpointEditor);
	}

}
