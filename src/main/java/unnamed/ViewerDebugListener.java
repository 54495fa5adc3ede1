/*
 * Passes each debug context to the owner's editor to update this viewer with both flags false, and
 * does nothing once the editor is disposed.
 */
package unnamed;

import solsavo.Viewer;
import solsavo.viewer.jgrdi.DebugContext;

class ViewerDebugListener implements DebugListener {

	final ViewerEventListener owner;
	final Viewer viewer;

	ViewerDebugListener(ViewerEventListener owner, Viewer viewer) {
		this.owner = owner;
		this.viewer = viewer;
	}

	public void process(DebugContext context) {
		if (owner.editor.disposed) {
			return;
		}
		owner.editor.updateViewer(viewer, false, false, context);
	}
}
