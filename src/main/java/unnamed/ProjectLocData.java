/*
 * Wraps a Project so it can be passed wherever a LocData is expected, and returns it unchanged
 * through getProject.
 */
package unnamed;

import solsavo.tool.LocData;

public class ProjectLocData implements LocData {

  public ProjectLocData(Project p) {
    project = p;
  }

  public Project getProject() {
    return project;
  }

  private Project project;
}
