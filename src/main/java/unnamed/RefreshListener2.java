package unnamed;

import javax.swing.SwingUtilities;

class RefreshListener2 extends ListenerAdapter {
	
	final DesktopWindow owner;
	
	RefreshListener2(DesktopWindow owner) {
		this.owner = owner;
	}

	@Override
	public void onChange(LabeledOption ignored) {
		DataSource dataProvider = owner.dataSource;
		Runnable refreshRunnable = new ProviderRefresh(this, dataProvider);
		SwingUtilities.invokeLater(refreshRunnable);
	}
}
