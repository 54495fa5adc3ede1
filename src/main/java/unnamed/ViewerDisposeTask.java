package unnamed;

import solsavo.Viewer;
import solsavo.viewer.gui.SubViewer;

/**
 * Releases a viewer of a closed profile, with its sub-viewers (on the session's thread).
 */
class ViewerDisposeTask implements Runnable {
    final BreakpointEditor editor;
    final Viewer viewer;

    ViewerDisposeTask(BreakpointEditor editor, Viewer viewer) {
        this.editor = editor;
        this.viewer = viewer;
    }

    public void run() {
        // The viewer is destroyed first, then its sub-viewers are released.
        viewer.destroy();
        SubViewer.releaseAll(viewer);
    }
}
