/*
 * A Runnable that calls updateGui on the given array view, so a redraw can be queued to run later.
 */
package solsavo.viewer.presentation;

class DeferredUpdate implements Runnable {
	
	final SimplePresentationArrayView view;
	DeferredUpdate(SimplePresentationArrayView view) {
		this.view = view;
	}
	
	public void run() {
		view.updateGui();
	}
	
}
