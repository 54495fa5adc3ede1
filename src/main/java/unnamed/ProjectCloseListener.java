/*
 * Reacts to project events. Removing a project closes it through WindowManager.closeProject and
 * then sets element 0 of an array shared with the creator, so the creator can check afterwards
 * whether a close happened. Removing files updates the project first, then refreshes it in the
 * window manager.
 */
package unnamed;

import java.util.List;

class ProjectCloseListener implements ProjectListener {
    
    final boolean[] projectsWereClosed;
    
    final WindowManager windowManager;
    
    ProjectCloseListener(WindowManager windowManager, boolean[] projectsWereClosed) {
        this.windowManager = windowManager;
        this.projectsWereClosed = projectsWereClosed;
    }
    
    public void removeProject(final Project project) {
        final WindowManager windowManager = this.windowManager;
        final Project closedProject = project;
        final boolean flag = true;
        WindowManager.closeProject(windowManager, closedProject, flag, false);
        final boolean closed = true;
        // The flag is set only after closeProject returns. If that call throws, the flag keeps its
        // earlier value.
        projectsWereClosed[0] = closed;
    }
    
    public void removeFilesFromProject(Project project, List list) {
        project.removeFiles(list);
        windowManager.refreshProject(project, true, false);
    }
}
