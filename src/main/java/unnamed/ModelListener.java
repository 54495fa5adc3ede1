package unnamed;

import javax.swing.SwingUtilities;

/**
 * Keeps a {@link TreeListPanel} in step with its data source: a tree is
 * added for each item that comes, expanded when it changes and removed
 * when it goes, on the event thread.
 */
class ModelListener implements StateListener
{
	final TreeListPanel owner;

	ModelListener(TreeListPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * Events may come from any thread; each is handed to the event thread in the order it arrives.
	 */
	public void onEntered(ItemsEvent event)
	{
		SwingUtilities.invokeLater(new EntryRunnable(this, event));
	}

	public void onUpdated(ItemsEvent event)
	{
		SwingUtilities.invokeLater(new ElementRunnable(this, event));
	}

	public void onExited(ItemsEvent event)
	{
		SwingUtilities.invokeLater(new EntryRunnable2(this, event));
	}
}
