package unnamed;

import solsavo.tool.ProjectState;

/** A context that has a current project (or none). */
public interface ProjectContext extends ProjectState {

    /** Returns the current project, or null. */
    Project getProject();
}
