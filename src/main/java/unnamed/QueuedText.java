package unnamed;

/**
 * A request to open a file and go to a place in it, queued by a running
 * program for the main window.
 */
class QueuedText
{
	final String path;
	final boolean flag1;
	final boolean flag2;
	final int index;

	QueuedText(String path, boolean flag1, boolean flag2, int index)
	{
		this.path = path;
		this.flag1 = flag1;
		this.flag2 = flag2;
		this.index = index;
	}
}
