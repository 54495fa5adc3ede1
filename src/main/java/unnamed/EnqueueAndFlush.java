/*
 * Replaces the root of the ToggleController's tree with a new ItemModel built from the given
 * SliderModel, then refreshes that root.
 */
package unnamed;

class EnqueueAndFlush implements Runnable {
	final SliderModel location;
	final EventDispatcher2 dispatcher;

	EnqueueAndFlush(EventDispatcher2 eventDispatcher2, SliderModel valueLocation) {
		this.dispatcher = eventDispatcher2;
		this.location = valueLocation;
	}

	public void run() {
		ToggleController.getTree(this.dispatcher.outer).setRootItem(new ItemModel(this.location, null, true, false));
		ToggleController.getTree(this.dispatcher.outer).refreshRoot();
	}
}
