package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

class SwingDispatchListener
implements ListenerContract {
	final ActionController controller;

	SwingDispatchListener(ActionController actionController) {
		this.controller = actionController;
	}

	@Override
	public void dispatchLater(DataEvent event) {
		DataSource dataSource = event.getDataSource();
		SwingUtilities.invokeLater(new DispatchRunnable(this, dataSource, event));
	}

	@Override
	public void dispatchAndWait(DataEvent event) {
		try {
			SwingUtilities.invokeAndWait(new DispatchAndWaitRunnable(this, event));
		}
		catch (InterruptedException interruptedException) {
			throw new Error(interruptedException);
		}
		catch (InvocationTargetException invocationTargetException) {
			throw new Error(invocationTargetException);
		}
	}

	@Override
	public void onEvent(DataEvent event) {
	}

	@Override
	public void notifyAndWait(DataEvent event) {
		try {
			SwingUtilities.invokeAndWait(new NotifyAndWaitRunnable(this, event));
		}
		catch (InterruptedException interruptedException) {
			throw new Error(interruptedException);
		}
		catch (InvocationTargetException invocationTargetException) {
			throw new Error(invocationTargetException);
		}
	}

	@Override
	public void notifyLater(DataEvent event) {
		DataSource dataSource = event.getDataSource();
		SwingUtilities.invokeLater(new NotifyRunnable(this, dataSource));
	}
}
