package unnamed;

/**
 * An item of the debugger's threads tree: a thread group or a thread.
 */
public interface TreeItem {
}
