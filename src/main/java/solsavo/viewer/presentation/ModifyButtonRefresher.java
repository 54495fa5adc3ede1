/*
 * A Runnable that creates the view's modify button if it does not exist yet, then shows the main
 * panel.
 */
package solsavo.viewer.presentation;

class ModifyButtonRefresher implements Runnable {
	
	final GenericLinkedView view;
	ModifyButtonRefresher(GenericLinkedView view) {
		this.view = view;
	}
	
	public void run() {
		if (view.modifyButton == null)
			view.createModifyButton();
		view.showMainPanel();
	}
	
}
