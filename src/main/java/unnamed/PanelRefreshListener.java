/*
 * Debugger listener whose start event refreshes the text area's status, toolbar, menus and title
 * in that order; stop and message events are ignored.
 */
package unnamed;

class PanelRefreshListener implements DebuggerListener {

	final ButtonPanel panel;

	PanelRefreshListener(ButtonPanel panel) {
		this.panel = panel;
	}

	public void onStart() {
		panel.textArea.updateStatus();
		panel.textArea.updateToolbar();
		panel.textArea.updateMenus();
		panel.textArea.updateTitle();
	}

	public void onStop() {}
	public void onMessage(int left, String middle, String right) {}
}
