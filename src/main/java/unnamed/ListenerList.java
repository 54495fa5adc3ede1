/*
 * Synchronized listener registry whose list is created on the first add. getListeners returns a
 * new copy, so callers can iterate while others add or remove. Duplicates are kept, and remove
 * drops one occurrence.
 */
package unnamed;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.List;

public class ListenerList {
	private List listeners;

	public synchronized void addListener(EventListener listener) {
		if (this.listeners == null) {
			this.listeners = new ArrayList();
		}

		this.listeners.add(listener);
	}

	public synchronized void removeListener(EventListener listener) {
		if (this.listeners == null) {
			return;
		}

		this.listeners.remove(listener);
	}

	public synchronized List getListeners() {
		return (List) (this.listeners == null ? new ArrayList(0) : new ArrayList(
				this.listeners));
	}
}
