/*
 * Frame-state listener whose start event recomputes the editor's cell metrics and layout, then
 * revalidates and repaints it; stop and message events are ignored.
 */
package unnamed;

class EditorListener implements FrameStateListener {

	final EditorPanel panel;

	EditorListener(EditorPanel panel) {
		this.panel = panel;
	}

	public void onStart() {
		panel.editor.updateCellMetrics();
		panel.editor.applyLayout();
		panel.editor.revalidate();
		panel.editor.repaint();
	}

	public void onStop() {}
	public void onMessage(int left, String middle, String right) {}
}
