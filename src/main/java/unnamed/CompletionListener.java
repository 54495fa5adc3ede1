/*
 * Tears down a Project's window state: onStart and onMessage both detach any attached editor
 * window, then unregister the project from WindowManager, while onStop does nothing.
 */
package unnamed;

class CompletionListener implements FrameStateListener {
    final Project project;

    CompletionListener(Project p) {
        project = p;
    }

    public void onStart() {
        if (project.editorWindow != null) {
            project.editorWindow.detach();
        }
        WindowManager.getInstance().removeProject(project);
    }

    public void onStop() {
    }

    public void onMessage(int i, String s, String s2) {
        if (project.editorWindow != null) {
            project.editorWindow.detach();
        }
        WindowManager.getInstance().removeProject(project);
    }
}
