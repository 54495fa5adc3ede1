/*
 * On each change notice, reads the owner's current data source and queues a ProviderRefresh for it
 * on the Swing event thread instead of running it in the caller's thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

class RefreshListener2 extends ListenerAdapter {
	
	final DropTargetHost owner;
	
	RefreshListener2(DropTargetHost owner) {
		this.owner = owner;
	}

	@Override
	public void onChanged(LabeledOption ignored) {
		DataSource dataProvider = owner.dataSource;
		Runnable refreshRunnable = new ProviderRefresh(this, dataProvider);
		SwingUtilities.invokeLater(refreshRunnable);
	}
}
