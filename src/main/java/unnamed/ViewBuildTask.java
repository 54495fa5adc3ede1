package unnamed;

/**
 * Shows a viewer that was built before and is made current again: its frame places the
 * viewer's label and shows the viewer anew (as a newly built viewer's first panels do).
 */
class ViewBuildTask implements Runnable {
    final BreakpointEditor editor;

    ViewBuildTask(BreakpointEditor editor) {
        this.editor = editor;
    }

    public void run() {
        // A viewer disposed before this task ran is left alone. Positions are synced before
        // listeners hear of the update.
        if (editor.disposed) {
            return;
        }
        editor.syncPositions();
        editor.fireUpdated();
    }
}
