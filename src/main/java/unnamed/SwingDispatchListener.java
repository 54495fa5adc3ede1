/*
 * Relays option events to the Swing event thread. Change and remove notices are queued with
 * invokeLater and return at once; select and focus notices use invokeAndWait, so the caller blocks
 * until the task finishes, and a failure comes back as an Error.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class SwingDispatchListener
implements ListenerContract {
	final ActionController owner;

	SwingDispatchListener(ActionController actionController) {
		this.owner = actionController;
	}

	public void onChanged(LabeledOption event) {
		// The data source is read on the calling thread before the refresh task is queued.
		DataSource dataSource = event.getDataSource();
		SwingUtilities.invokeLater(new DelayedRefreshTask(this, dataSource, event));
	}

	public void onSelected(LabeledOption event) {
		try {
			// invokeAndWait throws an Error when called on the event dispatch thread itself, so
			// this must come from another thread.
			SwingUtilities.invokeAndWait(new ContainerMessageTask(this, event));
		}
		catch (InterruptedException interruptedException) {
			// Interruption and exceptions thrown inside the task are both rethrown wrapped in an
			// Error.
			throw new Error(interruptedException);
		}
		catch (InvocationTargetException invocationTargetException) {
			throw new Error(invocationTargetException);
		}
	}

	/**
	 * Creation needs no handling.
	 */
	public void onCreated(LabeledOption event) {
	}

	public void onFocused(LabeledOption event) {
		try {
			SwingUtilities.invokeAndWait(new ContainerUpdateRunnable(this, event));
		}
		catch (InterruptedException interruptedException) {
			throw new Error(interruptedException);
		}
		catch (InvocationTargetException invocationTargetException) {
			throw new Error(invocationTargetException);
		}
	}

	public void onRemoved(LabeledOption event) {
		DataSource dataSource = event.getDataSource();
		SwingUtilities.invokeLater(new ModelRefreshTask(this, dataSource));
	}
}
