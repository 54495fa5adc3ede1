/*
 * Unregisters the session's window from the WindowManager and then refreshes the enable masks of
 * the session's action controller.
 */
package unnamed;

class RefreshRunnable3 implements Runnable {
	final DebugSession session;

	RefreshRunnable3(DebugSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		WindowManager.getInstance().unregisterWindow(this.session, null);
		final ActionController debugController = this.session.actionController;
		// A session without a controller stops after its window is unregistered.
		if (debugController == null) {
			return;
		}
		debugController.updateEnableMasks();
	}
}
