package unnamed;

/**
 * Something the debugger watches the run state of (a thread of the target).
 */
public interface Monitor {
}
