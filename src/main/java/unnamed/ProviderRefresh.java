package unnamed;

/**
 * Refreshes the frames of a viewer desktop after its session changed, on the
 * event dispatch thread, unless the desktop shows another session by then.
 */
class ProviderRefresh implements Runnable {
	final RefreshListener2 listener;
	final DataSource provider;

	ProviderRefresh(RefreshListener2 listener, DataSource provider) {
		this.listener = listener;
		this.provider = provider;
	}

	public void run() {
		// Identity check: a refresh queued for a session that has since been replaced is dropped.
		if (provider == listener.owner.dataSource) {
			listener.owner.refreshViews();
		}
	}
}
