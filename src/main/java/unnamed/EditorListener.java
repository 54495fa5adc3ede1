package unnamed;

class EditorListener implements FrameStateListener {

	final EditorPanel panel;

	EditorListener(EditorPanel panel) {
		this.panel = panel;
	}

	public void onStart() {
		panel.editor.updateStatus();
		panel.editor.updateToolbar();
		panel.editor.updateMenus();
		panel.editor.updateTitle();
	}

	public void onStop() {}
	public void onMessage(int left, String middle, String right) {}
}
