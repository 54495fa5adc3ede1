package unnamed;

import javax.swing.SwingUtilities;

// Handles the event later on the event dispatch thread.
class DispatchingListener implements OptionActionListener {
    final ActionController registry;

    DispatchingListener(ActionController registry) {
        this.registry = registry;
    }

    public void onEvent(OptionAction event) {
        DataSource source = event.getDataSource();
        SwingUtilities.invokeLater(new CurrentCheckTask(this, source, event));
    }
}
