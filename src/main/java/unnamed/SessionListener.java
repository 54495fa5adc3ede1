/*
 * Reacts to node events for the breakpoint editor: opening resyncs positions and fires an update,
 * selecting fires a data change, and closing stores state on the current viewer.
 */
package unnamed;

class SessionListener implements NodeListener {
    final BreakpointEditor editor;

    SessionListener(BreakpointEditor editor) {
        this.editor = editor;
    }

    public void onNodeOpened(StateChangeEvent event) {
        this.editor.syncPositions();
        this.editor.fireUpdated();
    }

    public void onNodeClosed(StateChangeEvent event) {
        DebugViewer viewer = this.editor.currentViewer;
        if (viewer == null) {
            return;
        }

        // Records the owner's current anchor and the event's selection flag on the viewer.
        viewer.anchor = viewer.getOwner().getAnchor();
        viewer.active = event.getSelected();
    }

    public void onNodeSelected(StateChangeEvent event) {
        this.editor.fireDataChanged();
    }
}
