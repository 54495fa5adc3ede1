package unnamed;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * Brings a listener just added to a profile up to date (on the session's thread): the
 * options, the viewers, the description, the value's kind, the status and the label.
 */
class ListenerAttachTask implements DebugListener {
    final BreakpointEditor editor;

    ListenerAttachTask(BreakpointEditor editor) {
        this.editor = editor;
    }

    /**
     * Fires every kind of change once, so the new listener starts from the full current state.
     */
    public void process(DebugContext context) {
        // The editor may be disposed before this runs on the session's thread; then nothing is
        // sent.
        if (editor.disposed) {
            return;
        }
        editor.fireStateChanged(true);
        editor.fireValueChanged(true);
        editor.fireNameChanged();
        editor.fireNullChanged();
        editor.fireObjectChanged();
        editor.fireStatusChanged(editor.statusText);
        editor.syncPositions();
        editor.fireUpdated();
    }
}
