/*
 * Thread whose run body calls ActionPanel.checkForUpdates, so that call happens off the starting
 * thread.
 */
package unnamed;

class BackgroundTaskThread extends Thread {
	final WindowManager.UpdateCheckAction owner;

	BackgroundTaskThread(WindowManager.UpdateCheckAction owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		ActionPanel.checkForUpdates();
	}
}
