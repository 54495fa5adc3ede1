package unnamed;

class EnqueueAndFlush implements Runnable {
	final ValueLocation location;
	final EventDispatcher2 dispatcher;

	EnqueueAndFlush(EventDispatcher2 eventDispatcher2, ValueLocation valueLocation) {
		this.dispatcher = eventDispatcher2;
		this.location = valueLocation;
	}

	public void run() {
		ToggleController.getQueue(this.dispatcher.controller).enqueue(new ItemModel(this.location, null, true, false));
		ToggleController.getQueue(this.dispatcher.controller).flush();
	}
}
