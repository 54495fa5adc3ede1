/*
 * After an execution finishes, passes the data to an optional delegate and then refreshes
 * projects. It refreshes the one given project if it is still registered, or every project when
 * none was given, and updates each refreshed project's display.
 */
package unnamed;

import java.util.List;

import solsavo.tool.PostExecData;

public class ItemRefresher implements ExecListener {

    private Project item;
    private ExecListener delegate;

    public ItemRefresher(ExecListener delegate, Project item) {
        this.delegate = delegate;
        this.item = item;
    }

    @Override
    public void handlePostExec(PostExecData data) {
        if (delegate != null) {
            delegate.handlePostExec(data);
        }
        if (item != null) {
            // A project removed in the meantime is skipped rather than refreshed.
            if (Project.contains(item)) {
                refreshItem(item);
            }
        }
        else {
            List<Project> collection = (List<Project>) Project.getAll();
            for (Project project : collection) {
                refreshItem(project);
            }
        }
    }

    private void refreshItem(Project project) {
        project.refresh(false, false, false, false);
        WindowManager.getInstance().updateProjectDisplay(project);
    }
}
