/*
 * Defers adding one items event: run passes the listener's owner and the event to
 * TreeListPanel.addItems.
 */
package unnamed;

class EntryRunnable implements Runnable
{
  final ItemsEvent entry;
  final ModelListener modelListener;

  EntryRunnable(ModelListener modelListener, ItemsEvent entry)
  {
    this.modelListener = modelListener;
    this.entry = entry;
  }

  public void run()
  {
    TreeListPanel.addItems(modelListener.owner, entry);
  }

}
