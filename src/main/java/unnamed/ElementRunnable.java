/*
 * A Runnable that asks the owner of a model listener to expand the items carried by one
 * ItemsEvent.
 */
package unnamed;

class ElementRunnable implements Runnable {

  final ModelListener outer;
  final ItemsEvent entry;

  ElementRunnable(ModelListener listener, ItemsEvent entry) {
    outer = listener;
    this.entry = entry;
  }

  public void run() {
    outer.owner.expandItems(entry);
  }
}
