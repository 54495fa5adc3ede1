package solsavo.tool;

/** The state of a project as a tool sees it: handed back to {@link StateStorage} to store and retrieve tool data. */
public interface ProjectState {
}
