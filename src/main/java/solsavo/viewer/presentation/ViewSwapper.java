/*
 * A Runnable that makes sure the modify button exists and then passes the new PresentationView to
 * refreshViewer.
 */
package solsavo.viewer.presentation;

class ViewSwapper implements Runnable {
	
	final GenericLinkedView view;
	final PresentationView newView;
	ViewSwapper(GenericLinkedView view, PresentationView newView) {
		this.view = view;
		this.newView = newView;
	}
	
	public void run() {
		if (view.modifyButton == null)
			view.createModifyButton();
		view.refreshViewer(newView);
	}
	
}
