package unnamed;

import java.util.LinkedList;

/**
 * The queue of open-file requests of a program run under
 * {@link ConfirmDialogs#beginRun}; the debug timer drains it.
 */
class OutputQueueHolder
{
	/** Set when the run is over: the timer stops polling. */
	boolean ignoreErrors = true;
	/** Set when the run is to end as soon as the queue is drained. */
	boolean autoFlush = true;
	/**
	 * Raw list; every element must be a QueuedText, because poll casts to it.
	 */
	private LinkedList queue = new LinkedList();

	/** Takes the next request, or null if there is none. */
	synchronized QueuedText poll()
	{
		// Both methods lock this holder, so a poll and a clear never interleave.
		return queue.isEmpty() ? null : (QueuedText)queue.removeFirst();
	}

	synchronized void clear()
	{
		queue.clear();
	}
}
