/*
 * Runnable that hands its stored message to the result handler's onString on whichever thread runs
 * it.
 */
package unnamed;

class MessageDelivery implements Runnable {

	final StringCallback2 resultHandler;
	final String message;

	MessageDelivery(StringCallback2 resultHandler, String message) {
		super();
		this.resultHandler = resultHandler;
		this.message = message;
	}

	public void run() {
		resultHandler.onString(message);
	}

}
