package unnamed;

/**
 * Applies an option's read-only state to the listener's owner, but only when the data source it
 * was built for is still the owner's current debugSession.
 */
class DelayedRefreshTask
    implements Runnable
{

    final SwingDispatchListener listener;
    final DataSource dataSource;
    final LabeledOption option;

    DelayedRefreshTask(SwingDispatchListener eventdispatchlistener, DataSource datasource, LabeledOption labeledoption)
    {
        listener = eventdispatchlistener;
        dataSource = datasource;
        option = labeledoption;
    }

    public void run()
    {
        if(dataSource != listener.owner.debugSession)
            return;
        listener.owner.setReadOnly(option.isReadOnly());
    }
}
