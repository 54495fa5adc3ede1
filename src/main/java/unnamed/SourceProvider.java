package unnamed;

import java.io.File;

/**
 * Supplies the window manager's current key, current project and a
 * file-acceptance predicate.
 */
class SourceProvider implements ProjectContext {
    final WindowManager windowManager;

    SourceProvider(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public Object getCurrentKey() {
        return windowManager.currentKey;
    }

    public Project getProject() {
        return windowManager.currentProject;
    }

    public boolean accepts(File file) {
        return WindowManager.isAcceptedFile(file);
    }
}
