package unnamed;

class RefreshRunnable3 implements Runnable {
	final DebugSession session;

	RefreshRunnable3(DebugSession session) {
		this.session = session;
	}

	@Override
	public void run() {
		WindowManager.getInstance().unregister(this.session);
		final ActionController debugController = this.session.actionController;
		if (debugController == null) {
			return;
		}
		debugController.updateEnableMasks();
	}
}
