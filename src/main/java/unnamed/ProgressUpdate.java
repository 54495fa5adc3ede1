package unnamed;

/**
 * Shows on the event dispatch thread how many bytes a download has read.
 */
class ProgressUpdate implements Runnable
{
	final DownloadTask task;
	final int count;

	ProgressUpdate(DownloadTask task, int count)
	{
		this.task = task;
		this.count = count;
	}

	public void run()
	{
		// count is the total read so far, not an increment.
		task.progress.setValue(count);
	}
}
