/*
 * Re-evaluates the editor against each handled view's debug context. It counts as enabled only
 * while the editor has a current viewer whose owner has auto-update on.
 */
package unnamed;

class AutoUpdateListener implements StateListener2 {
	final BreakpointEditor editor;

	AutoUpdateListener(BreakpointEditor editor) {
		this.editor = editor;
	}

	public void handle(DebugView view) {
		this.editor.evaluate(view.getDebugContext());
	}

	public boolean isEnabled() {
		DebugViewer viewer = this.editor.currentViewer;
		return viewer == null ? false : viewer.getOwner().getAutoUpdate();
	}
}
