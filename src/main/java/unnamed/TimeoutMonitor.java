/*
 * Holds a lazily created list of DelayedAction2 objects guarded by the instance lock and starts a
 * daemon ExpiryWatcher thread from the constructor. register adds an action and calls
 * notifyChanged; unregister removes one without notifying. nextExpiryTime fires running actions
 * that are due and reports the earliest remaining fire time.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/*
	Background thread that monitors DelayedAction2 objects for timeouts.
	There is only one instance for the entire JVM which manages all
	DelayedAction2 objects registered with it to fire when required.
*/
final class TimeoutMonitor {

	/**
	 * Static fields initialise in textual order, so this is set before the instance below builds
	 * the thread name.
	 */
	private static String threadNameSuffix = decodeString(toKeyChars(""));

	//singleton
	private static TimeoutMonitor instance = new TimeoutMonitor();

	//List<DelayedAction2>
	private List listeners;

	private TimeoutMonitor() {
		startThread();
	}

	public static TimeoutMonitor getInstance() {
		return instance;
	}

	private synchronized void startThread() {

		String suffix = DebugInfo.applyOverride("");
		// The thread name is DebugInfo.applyOverride("") followed by the decoded suffix.
		Thread thread = new Thread(new ExpiryWatcher(this), suffix + threadNameSuffix);
		// As a daemon, the thread does not keep the JVM alive.
		thread.setDaemon(true);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.start();
	}

	public synchronized void register(DelayedAction2 delayedAction) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		listeners.add(delayedAction);
		notifyChanged();
	}

	public synchronized void unregister(DelayedAction2 delayedAction) {
		if (listeners == null) {
			return;
		}
		listeners.remove(delayedAction);
	}

	/**
	 * Runs under the lock, so fire executes while the list is held. Due actions are fired during
	 * the scan and left out of the minimum; with now at 1000 and times 900 and 1500, the first
	 * fires and 1500 is returned. Long.MAX_VALUE means nothing is pending.
	 */
	final synchronized long nextExpiryTime() {
		long result = Long.MAX_VALUE;
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				DelayedAction2 delayedAction = (DelayedAction2)listeners.get(i);
				if (delayedAction.isRunning()) {
					if (delayedAction.getNextFireTime() - System.currentTimeMillis() <= 0) {
						delayedAction.fire();
					} else {
						if (delayedAction.getNextFireTime() < result) {
							result = delayedAction.getNextFireTime();
						}
					}
				}
			}
		}
		return result;
	}

	public synchronized void notifyChanged() {
		AccessChecker.notifyAllOn(this);
	}

	private static char[] toKeyChars(String string) {
		char[] raw = string.toCharArray();
		if (raw.length == 1) {
			raw[0] ^= 11;
		}
		return raw;
	}
	private static String decodeString(char[] enc) {
		char[] res = enc;
		for (int i = 0; i < res.length; i++) {
			res[i] ^= ("]{TU\013".charAt(i % 5));
		}
		return new String(res).intern();
	}
}
