/*
 * A FIFO of QueuedString entries in which every method synchronizes on the StringQueue instance,
 * so threads can enqueue and dequeue concurrently. The two-argument enqueue uses colour 0 and no
 * newline.
 */
package unnamed;

import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class StringQueue {

	public boolean autoFlush = true;
	public boolean ignoreErrors = true;

	private Queue queue = new LinkedList();

	public synchronized void enqueue(String s, Charset charset) {
		queue.add(new QueuedString(s, charset, 0, false));
	}

	public synchronized void enqueue(String s, Charset charset, int color, boolean newline) {
		queue.add(new QueuedString(s, charset, color, newline));
	}

	// returns null if the queue is empty
	public synchronized QueuedString dequeue() {
		try {
			// remove throws on an empty queue, and that exception is turned into the null result.
			return (QueuedString) queue.remove();
		}
		catch (NoSuchElementException ex) {
			return null;
		}
	}

	// removes all queued strings
	public synchronized void clear() {
		queue.clear();
	}

}
