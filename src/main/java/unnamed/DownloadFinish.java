package unnamed;

/**
 *  Hides the dialog of the owning task.
 *
 *
 */
class DownloadFinish implements Runnable {
	final DownloadTask owner;

	DownloadFinish(DownloadTask task) {
		this.owner = task;
	}

	public void run() {
		owner.dialog.setVisible(false);
	}

}
