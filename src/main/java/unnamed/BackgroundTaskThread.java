package unnamed;

class BackgroundTaskThread extends Thread {
	final UpdateCheckAction owner;

	BackgroundTaskThread(UpdateCheckAction owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		ActionPanel.checkForUpdates();
	}
}
