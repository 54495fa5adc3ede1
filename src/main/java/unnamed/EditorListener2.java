/*
 * Refreshes the ConfigEditor's editor on frame events: on start it updates cell metrics,
 * invalidates, lays out and finishes the edit; on a message it only invalidates and finishes. Both
 * do nothing when there is no editor.
 */
package unnamed;

class EditorListener2 implements FrameStateListener {
	final ConfigEditor owner;

	EditorListener2(ConfigEditor owner0) {
		this.owner = owner0;
	}

	public void onStart() {
		if(ConfigEditor.accessEditor(this.owner) == null) {
			return;
		}

		ConfigEditor.accessEditor(this.owner).updateCellMetrics();
		ConfigEditor.accessEditor(this.owner).invalidateAll();
		ConfigEditor.accessEditor(this.owner).applyLayout();
		ConfigEditor.accessEditor(this.owner).finishEdit();
	}

	public void onStop() {
	}

	public void onMessage(int code, String message, String detail) {
		if(ConfigEditor.accessEditor(this.owner) == null) {
			return;
		}

		ConfigEditor.accessEditor(this.owner).invalidateAll();
		ConfigEditor.accessEditor(this.owner).finishEdit();
	}
}
